/*
 * Derives integer, long, byte, string and collection results by running small seeded state
 * machines. Each method starts a few ints from the instance seed, a per-method constant and
 * sometimes an argument. It stirs them once per input item with shifts, rotations, xors and int
 * arithmetic that wraps on overflow, then reads its output from the stirred values. The only
 * shared state is the public seed field: every method reads it and none writes it, so results
 * repeat for a given seed and input, and reassigning seed changes every later result. Methods do
 * not call one another; only mixInt first passes its input through a MixingHasher2, and map
 * results use LinkedHashMap, so they keep input or first-use order.
 */
package app.hash109;

import hashing20.MixingHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seeded integer mixing routines over primitive arrays, strings and maps.
 * Every routine caps the amount of input it reads (32 array elements or 64
 * characters).
 */
public final class HashMixer2 {
	/**
	 * Read by every method as its starting point; the constructor sets 842559. With that value
	 * seed & 0x1f is 31, Integer.lowestOneBit(seed) is 1, Integer.highestOneBit(seed) is 524288
	 * and Integer.bitCount(seed) is 14, values several methods fold in.
	 */
	public int seed;

	public final long stamp;

	/**
	 * Fixes the seed, so two freshly built instances give identical outputs for identical inputs.
	 */
	public HashMixer2() {
		this.seed = 842559;
		this.stamp = 971105760L;
	}

	/**
	 * Walks at most 32 elements from the last toward the first, folding each long into one int and
	 * stirring acc, state and mix. A null or empty array skips the loop, and the result then comes
	 * from the starting values alone.
	 */
	public long hashLongs(long[] values) {
		int state = seed;
		int reverse = Integer.reverse(state);
		int acc = 971106084;
		int mix = reverse ^ 0x39e1e724;
		int length = values == null ? 0 : Math.min(values.length, 32);
		for (int i = 0; i < length; i++) {
			int[] parts = new int[4];
			long value = values[length - 1 - i];
			// >>> binds tighter than ^, so the high half is xored onto the low half; for example
			// 0x0000000100000002L folds to 1 ^ 2 = 3.
			int folded = (int) (value ^ value >>> 32);
			// & and - bind tighter than ^, so this reads acc += ((acc | mix) ^ (acc & 0x296)) ^
			// (mix - folded).
			acc += (acc | mix) ^ acc & 0x296 ^ mix - folded;
			parts[0] = Integer.reverse(acc) ^ state;
			parts[1] = (acc | folded) ^ acc & 0x1a6;
			parts[2] = Integer.reverseBytes(mix) ^ acc;
			// With the default seed the distance is 31, which equals a right rotation by one.
			parts[3] = Integer.rotateLeft(mix, seed & 0x1f);
			// Each round adds the running state to the next part before the xor, so the parts are
			// applied in order and reordering them changes the result.
			for (int k = 0; k < 4; k++) {
				state ^= parts[k] + state;
			}
			mix -= ((state | state) ^ state & 0x393) + (folded ^ state);
			state += Integer.rotateRight(acc, acc & 0x1f);
		}
		// The cast to long happens before the shift, so the mixed int fills the high 32 bits.
		// Masking acc with 0xffffffffL zero-extends it, so a negative acc cannot set high bits
		// through sign extension; & binds tighter than ^, giving (high << 32) ^ (acc &
		// 0xffffffffL).
		return (long) (Integer.rotateLeft(acc, 16) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
	}

	/**
	 * Builds up to 32 derived ints in input order, then orders them in place; null yields an empty
	 * array. The output holds derived values, not the inputs.
	 */
	public int[] transformAndSort(int[] values, boolean ascending) {
		int state = seed;
		int reverse = Integer.reverse(state);
		int acc = 971106605;
		int mix = reverse ^ 0x39e1e92d;
		int n = values == null ? 0 : Math.min(values.length, 32);
		int[] result = new int[n];
		for (int i = 0; i < n; i++) {
			int val = values[i];
			int pivot;
			// The else branch is chosen only when acc + state wraps to exactly 13.
			if (acc + state != 13) {
				acc -= Integer.rotateRight(mix, seed & 0x1f);
				pivot = state - (mix + mix);
			} else {
				pivot = state ^ mix + mix;
			}
			// Each of the three passes reads the acc and mix left by the previous one, so the
			// branch taken can change between passes.
			for (int step = 0; step < 3; step++) {
				if (pivot - mix >= acc) {
					mix = seed + pivot + (acc - val);
				} else {
					acc -= Integer.rotateLeft(mix, step & 0x1f);
				}
			}
			int folded = mix ^ acc - acc;
			mix = folded - (acc ^ pivot ^ (folded ^ folded));
			state = pivot + (acc - pivot);
			result[i] = Integer.rotateLeft(acc, 14) ^ state ^ mix;
		}
		// selection sort; a true flag picks the largest remaining value first
		for (int i = 0; i < n; i++) {
			int best = i;
			// The comparison is strict, so a later equal value does not replace best. With n
			// capped at 32 there are at most 496 comparisons; with ascending true, {3, 1, 2}
			// becomes {3, 2, 1}.
			for (int j = i + 1; j < n; j++) {
				if (ascending ? result[j] > result[best] : result[j] < result[best]) {
					best = j;
				}
			}
			int tmp = result[i];
			result[i] = result[best];
			result[best] = tmp;
		}
		return result;
	}

	/**
	 * Copies each entry into a new insertion-ordered map under the prefix, the key's text and a
	 * hex suffix derived from the key's hashCode and the running state. A null map yields an empty
	 * map and a null prefix acts as empty; String.valueOf turns null keys or values into the text
	 * "null".
	 */
	public Map<String, String> prefixHashKeys(Map<String, String> input,
			String prefix) {
		int state = seed;
		int reverse = Integer.reverse(state);
		int acc = 971106061;
		int mix = reverse ^ 0x39e1e70d;
		Map<String, String> output = new LinkedHashMap<>();
		if (input == null) {
			return output;
		}
		if (prefix == null) {
			prefix = "";
		}
		for (Map.Entry<String, String> entry : input.entrySet()) {
			String key = String.valueOf(entry.getKey());
			int hashCode = key.hashCode();
			int combined = state + (acc - state + state * mix) - (mix - hashCode);
			// With the default seed lowestOneBit(seed) is 1, so lowBits is combined with its
			// lowest bit flipped.
			int lowBits = Integer.lowestOneBit(seed) ^ combined;
			state = combined - (lowBits - (mix + seed) * 851);
			// (mix + mix) is even and 595 is odd, so the product is even and the selector here is
			// 0 or 2, decided by bit 1 of the product.
			switch ((mix + mix) * 595 & 3) {
			case 0:
				state -= (hashCode | state) ^ state & 0x18b ^ (acc ^ seed);
				break;
			case 1:
				int shifted = acc >>> (mix & 0x1f);
				state += shifted ^ shifted;
				break;
			case 2:
				state -= (acc << (hashCode & 0x1f)) - (Integer.lowestOneBit(state) ^ mix);
				break;
			case 3:
				acc = (acc & 0x240 ^ (acc | state)) + (mix ^ mix);
				break;
			default:
				mix = mix + state + (acc - seed);
				break;
			}
			mix -= seed ^ state;
			// Integer.toHexString prints the bits as an unsigned lowercase number without leading
			// zeros, one to eight digits; for example -1 gives ffffffff and 255 gives ff. The
			// suffix depends on every earlier entry through the carried state.
			String outKey = prefix + key
					+ Integer.toHexString(Integer.rotateLeft(acc, 7) + mix ^ state);
			// If two entries produce the same output key, the later put replaces the earlier
			// value, so the output can be smaller than the input.
			output.put(outKey, String.valueOf(entry.getValue()));
		}
		return output;
	}

	/**
	 * Derives up to 32 ints from the inputs in order, then sorts them in place; null input yields
	 * an empty array.
	 */
	public int[] insertionSortInts(int[] values, boolean ascending) {
		int state = seed;
		int reverseBytes = Integer.reverseBytes(state);
		int acc = 971106551;
		int mix = reverseBytes ^ 0x39e1e8f7;
		int n = values == null ? 0 : Math.min(values.length, 32);
		int[] arr = new int[n];
		for (int i = 0; i < n; i++) {
			// * binds tighter than ^, so this is mix ^ ((values[i] + mix) * 143), wrapping on
			// overflow.
			int scaled = mix ^ (values[i] + mix) * 143;
			mix = scaled ^ Integer.rotateLeft(acc, scaled & 0x1f) - (state + acc) * 367;
			switch (Integer.rotateLeft(acc, state & 0x1f) & 3) {
			case 0:
				mix ^= acc ^ state ^ acc - acc;
				break;
			case 1:
				state ^= (mix + state) * 733 ^ mix >>> (mix & 0x1f);
				break;
			case 2:
				mix += mix - seed;
				break;
			default:
				acc += (acc + mix) * 361;
				break;
			}
			state ^= (mix + mix) * 577 + (mix ^ mix);
			acc ^= (state + state) * 297 - (seed ^ mix);
			arr[i] = Integer.rotateLeft(acc, 23) + mix ^ state;
		}
		// insertion sort; a true flag keeps larger values first
		for (int i = 1; i < n; i++) {
			int current = arr[i];
			int j = i - 1;
			// The strict test stops at an equal value, so equal values keep their relative order.
			// With ascending true, {1, 3, 2} first becomes {3, 1, 2}, then 2 shifts past 1 to give
			// {3, 2, 1}.
			while (j >= 0 && (ascending ? arr[j] < current : arr[j] > current)) {
				arr[j + 1] = arr[j];
				j--;
			}
			arr[j + 1] = current;
		}
		return arr;
	}

	/**
	 * Produces min(64, max(0, count)) longs, so a negative count gives an empty list and anything
	 * above 64 gives 64. The raw count is still xored into the starting mix, so counts of 64 and
	 * 100 give the same length but different values.
	 */
	public List<Long> generateHashList(int count) {
		int mix = seed ^ count;
		int reverseBytes = Integer.reverseBytes(mix);
		int acc = 971105958;
		int state = reverseBytes ^ 0x39e1e6a6;
		List<Long> out = new ArrayList<>();
		int n = Math.min(64, Math.max(0, count));
		for (int i = 0; i < n; i++) {
			int position = n - 1 - i;
			// Each step rebuilds acc from its previous value, so the four steps compound; position
			// runs from n - 1 down to 0.
			for (int step = 0; step < 4; step++) {
				int stirred = acc ^ ((mix | seed) ^ mix & 0x125) + (state ^ position);
				acc = stirred + (seed + stirred);
			}
			int temp = state - (Integer.reverseBytes(acc) ^ state ^ mix * state);
			// The shift distance is temp's own low five bits, and >> keeps the sign, so a negative
			// temp stays negative before the signed compare.
			if (temp >> (temp & 0x1f) <= mix) {
				temp += mix + mix + (seed + temp) * 421;
			} else {
				acc -= temp * mix;
			}
			acc ^= acc - position + Integer.rotateRight(mix, acc & 0x1f);
			int folded = temp - (Integer.reverse(acc) ^ temp);
			state = folded + Integer.rotateLeft(mix, folded & 0x1f);
			// mix for the next element is state rotated by the current position, so each output
			// depends on all earlier ones.
			mix = Integer.rotateLeft(state, position & 0x1f);
			out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 31) - state ^ mix) << 32
					^ acc & 0xffffffffL));
		}
		return out;
	}

	/**
	 * Hashes with base xored into the seed; state starts from the bit count of base ^ seed. A null
	 * string is treated as empty, and the loop runs once per character, up to 64.
	 */
	public int hashStringSeeded(String s, int base) {
		int mix = base ^ seed;
		int bitCount = Integer.bitCount(mix);
		int acc = 971106723;
		int state = bitCount ^ 0x39e1e9a3;
		if (s == null) {
			s = "";
		}
		int n = Math.min(s.length(), 64);
		for (int i = 0; i < n; i++) {
			s.charAt(n - 1 - i);
			// << and - bind tighter than ^, and & tighter than ^: temp = state ^ ((mix << d) -
			// ((seed | acc) ^ (acc & 0x367))).
			int temp = state ^ (mix << (seed & 0x1f)) - ((seed | acc) ^ acc & 0x367);
			acc += Integer.rotateLeft(mix, acc & 0x1f);
			for (int step = 0; step < 3; step++) {
				// With the default seed the distance is 31, so temp << 31 is 0 or
				// Integer.MIN_VALUE and equals temp only when temp is 0; only then is mix rebuilt.
				if (temp << (seed & 0x1f) != temp) {
					acc -= temp + temp + (acc - acc);
				} else {
					mix = seed + acc + (acc + acc) * 637;
				}
			}
			state = temp + (acc - acc ^ (seed ^ temp));
			mix = (mix + state) * 337;
		}
		return Integer.rotateLeft(acc, 22) - state ^ mix;
	}

	/**
	 * Works like the other prefix methods, but acc, mix and state never read the key or value. The
	 * suffix of the k-th entry is therefore fixed for a given seed, whatever the entry holds, and
	 * colliding output keys keep the later value.
	 */
	public Map<String, String> remapPrefixKeys(Map<String, String> input,
			String prefix) {
		int state = seed;
		int reverseBytes = Integer.reverseBytes(state);
		int acc = 971106660;
		int mix = reverseBytes ^ 0x39e1e964;
		Map<String, String> output = new LinkedHashMap<>();
		if (input == null) {
			return output;
		}
		if (prefix == null) {
			prefix = "";
		}
		for (Map.Entry<String, String> entry : input.entrySet()) {
			String key = String.valueOf(entry.getKey());
			Integer.rotateLeft(mix, seed & 0x1f);
			for (int j = 0; j < 2; j++) {
				acc -= (Integer.highestOneBit(acc) ^ state) + (mix ^ acc);
			}
			int counted = mix ^ Integer.bitCount(mix);
			// - binds tighter than ^: mix = (counted - (state >>> d)) ^ ((seed | state) ^ (state &
			// 0x203)).
			mix = counted - (state >>> (seed & 0x1f)) ^ ((seed | state) ^ state & 0x203);
			state ^= Integer.rotateLeft(mix, acc & 0x1f);
			String remapped = prefix + key
					+ Integer.toHexString(Integer.rotateLeft(acc, 12) + mix ^ state);
			output.put(remapped, String.valueOf(entry.getValue()));
		}
		return output;
	}

	/**
	 * Scatters up to 64 characters, read front to back, into four counters. Each character adds a
	 * weight of 1 to 4, so the counters sum to between n and 4n, and null or empty input gives
	 * four zeros.
	 */
	public int[] bucketCounts4(String s) {
		int state = seed;
		int reverseBytes = Integer.reverseBytes(state);
		int acc = 971106391;
		int mix = reverseBytes ^ 0x39e1e857;
		if (s == null) {
			s = "";
		}
		int n = Math.min(s.length(), 64);
		int[] counts = new int[4];
		for (int i = 0; i < n; i++) {
			char c = s.charAt(i);
			// (state + state) is even and 195 is odd, so the selector here is 0 or 2.
			switch ((state + state) * 195 & 3) {
			case 0:
				Integer.reverseBytes(mix);
				break;
			case 2:
				acc += mix ^ acc;
				break;
			case 3:
				state += Integer.rotateRight(mix, mix & 0x1f);
				break;
			default:
				break;
			}
			int temp = (Integer.reverse(state) ^ state) + state * state;
			int square = acc * acc;
			Integer.lowestOneBit(c);
			// The four subtractions amount to temp -= 4 * square, with wrapping.
			for (int k = 0; k < 4; k++) {
				temp -= square;
			}
			// The char enters by its code, so 'A' multiplies state by 65.
			state ^= seed + temp + state * c;
			mix = temp ^ ((state | acc) ^ state & 0x2e5);
			acc -= Integer.rotateRight(acc, acc & 0x1f) - (c + mix);
			// Masking with 0x7fffffff clears the sign so % 4 gives 0 to 3; for example a raw -5
			// becomes 2147483643, which leaves 3.
			int idx = ((Integer.rotateLeft(acc, 7) - mix ^ state) & 0x7fffffff) % 4;
			counts[idx] += (mix & 3) + 1;
		}
		return counts;
	}

	/**
	 * Folds up to 32 longs from last to first; mix starts from the seed's bit count (14 by
	 * default) xored with a constant. Null or empty input returns the packed starting values.
	 */
	public long checksumLongs(long[] values) {
		int state = seed;
		int bitCount = Integer.bitCount(state);
		int acc = 971106449;
		int mix = bitCount ^ 0x39e1e891;
		int n = values == null ? 0 : Math.min(values.length, 32);
		for (int i = 0; i < n; i++) {
			long value = values[n - 1 - i];
			int folded = (int) (value ^ value >>> 32);
			int temp = state ^ (state ^ acc);
			for (int step = 0; step < 3; step++) {
				mix -= Integer.rotateLeft(acc, temp & 0x1f) ^ acc * temp;
			}
			acc ^= (temp >> (0x1f & seed)) + (mix + temp);
			int rotateLeft = Integer.rotateLeft(acc, folded & 0x1f);
			int shuffled = temp - (rotateLeft ^ acc << (seed & 0x1f));
			int shift = mix & 0x1f;
			// >> binds tighter than &, so the case is (mix >> shift) & 3. A shift of 31 yields 0
			// or -1, which picks case 0 or the default.
			switch (3 & mix >> shift) {
			case 0:
				mix += shuffled >> shift ^ ((mix | mix) ^ mix & 0x121);
				break;
			case 1:
				shuffled += mix ^ shuffled;
				break;
			case 2:
				shuffled = Integer.lowestOneBit(mix) ^ mix;
				shuffled += acc + acc;
				break;
			default:
				acc ^= (acc ^ seed) + (Integer.reverse(seed) ^ mix);
				break;
			}
			state = shuffled + ((shuffled ^ folded) + acc * shuffled);
		}
		return (long) (Integer.rotateLeft(acc, 31) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
	}

	/**
	 * Runs v through mixRounds of a MixingHasher2 built on each call, then stirs that result with
	 * the seed into mix, acc and state.
	 */
	public int mixInt(int v) {
		MixingHasher2 helper = new MixingHasher2();
		int mixed = helper.mixRounds(v);
		int mix = Integer.reverse(seed ^ mixed) ^ 0x39e1e6c7;
		Integer.reverseBytes(seed);
		int acc = 971105991 - ((Integer.reverseBytes(mix) ^ 0x39e1e6c7) - (971105991 + mixed) * 771);
		int state = (mix + mix) * 923;
		// Three rounds with i = 3, 2, 1; the compare is signed, so any negative rotated state
		// takes the first branch.
		for (int i = 3; i > 0; i--) {
			if (Integer.rotateLeft(state, seed & 0x1f) <= i) {
				state ^= state - acc ^ mix >> (mixed & 0x1f);
			} else {
				state += (Integer.reverse(mix) ^ mix) - Integer.rotateLeft(mix, state & 0x1f);
			}
		}
		// Runs exactly once with j = 1, so j - 1 is 0 and state ^ (j - 1) is just state.
		for (int j = 1; j > 0; j--) {
			acc = (state >>> (state & 0x1f)) + (state ^ (j - 1))
					^ Integer.rotateRight(state, mixed & 0x1f);
		}
		// - binds tighter than ^: state ^ (rotateLeft(acc, 8) - (acc >>> d)).
		return state ^ Integer.rotateLeft(acc, 8) - (acc >>> (state & 0x1f));
	}

	/**
	 * Uses the same length rule as generateHashList, 0 to 64 elements, with the raw count in the
	 * starting mix. Indexes run forward here.
	 */
	public List<Long> generateLongList(int count) {
		int mix = seed ^ count;
		int reverseBytes = Integer.reverseBytes(mix);
		int acc = 971106712;
		int state = reverseBytes ^ 0x39e1e998;
		List<Long> out = new ArrayList<>();
		int n = Math.min(64, Math.max(0, count));
		for (int i = 0; i < n; i++) {
			// Integer.reverseBytes moves the small index into the top byte, so i = 1 enters as
			// 0x01000000.
			int temp = state + (Integer.reverseBytes(i) ^ state);
			int stirred = acc + (acc ^ seed);
			switch (((temp | i) ^ temp & 0x86) & 3) {
			case 0:
				// With the default seed this flips bit 19 of mix, since highestOneBit(seed) is
				// 524288.
				mix ^= Integer.highestOneBit(seed);
				break;
			case 1:
				temp ^= mix + mix - Integer.rotateRight(mix, i & 0x1f);
				break;
			case 2:
				temp += (seed + mix) * 369;
				break;
			default:
				temp = mix + seed;
				break;
			}
			int product = (temp + stirred) * 871;
			acc = stirred - (product ^ (temp + seed) * 239);
			state = temp + (Integer.bitCount(seed) ^ temp);
			out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 24) + state ^ mix) << 32
					^ acc & 0xffffffffL));
		}
		return out;
	}

	/**
	 * Returns the index of the last element among the first 32 whose derived value equals target,
	 * or -1. There is no early exit, so a later match overwrites an earlier one. The test compares
	 * a value derived from arr[i] and the running state, not arr[i] itself.
	 */
	public int indexOfMatch(int[] arr, int target) {
		int mix = seed ^ target;
		int reverse = Integer.reverse(mix);
		int acc = 971106274;
		int state = reverse ^ 0x39e1e7e2;
		int n = arr == null ? 0 : Math.min(arr.length, 32);
		int foundIndex = -1;
		for (int i = 0; i < n; i++) {
			int cur = arr[i];
			int temp = mix + (mix - state - (mix + state));
			for (int step = 3; step > 0; step--) {
				// step - 1 runs 2, 1, 0, and lowestOneBit of each is itself, so the test reduces
				// to state != 0: every step adjusts acc unless state is 0.
				if ((Integer.lowestOneBit(step - 1) ^ state) != (step - 1)) {
					acc -= state << (temp & 0x1f) ^ (Integer.bitCount(seed) ^ temp);
				} else {
					state += Integer.highestOneBit(step - 1) ^ temp ^ (acc + (step - 1)) * 87;
				}
			}
			acc -= state + acc;
			int folded = acc ^ temp;
			switch (folded & 3) {
			case 0:
				state -= (temp | acc) ^ temp & 0x271;
				break;
			case 1:
				temp -= (temp << (acc & 0x1f)) - (acc + temp);
				break;
			case 2:
				state ^= (seed + temp) * 475;
				break;
			case 3:
				temp = state - seed;
				break;
			default:
				temp ^= state ^ cur ^ folded;
				break;
			}
			state -= (state >> (temp & 0x1f)) - Integer.rotateRight(temp, seed & 0x1f);
			mix = temp ^ (cur ^ acc);
			// - binds tighter than ^: (rotateLeft(acc, 31) - state) ^ mix.
			if ((Integer.rotateLeft(acc, 31) - state ^ mix) == target) {
				foundIndex = i;
			}
		}
		return foundIndex;
	}

	/**
	 * Works like bucketCounts4 with eight bins, reading characters from last to first; each adds 1
	 * to 4 to one bin.
	 */
	public int[] histogram8(String s) {
		int state = seed;
		int reverseBytes = Integer.reverseBytes(state);
		int acc = 971106589;
		int mix = reverseBytes ^ 0x39e1e91d;
		if (s == null) {
			s = "";
		}
		int n = Math.min(s.length(), 64);
		int[] hist = new int[8];
		for (int i = 0; i < n; i++) {
			char c = s.charAt(n - 1 - i);
			Integer.reverse(seed);
			for (int j = 0; j < 2; j++) {
				mix -= acc << (acc & 0x1f);
			}
			state += (state >>> (state & 0x1f)) + (state - seed);
			for (int step = 3; step > 0; step--) {
				if ((acc + mix) * 947 != state) {
					// This subtracts acc and adds the char code to mix; the else branch needs (acc
					// + mix) * 947 to wrap to exactly state.
					mix -= acc - c;
				} else {
					acc = mix * state - (mix - seed);
				}
			}
			acc = (acc + state) * 965 ^ (state ^ c);
			mix ^= ((c | mix) ^ mix & 0x3ba) + (state + state) * 499;
			// The sign is cleared before % 8, giving bins 0 to 7.
			int idx = ((Integer.rotateLeft(acc, 8) + mix ^ state) & 0x7fffffff) % 8;
			hist[idx] += (mix & 3) + 1;
		}
		return hist;
	}

	/**
	 * Distributes up to 32 values, read last to first, into buckets 0 to 5 of an insertion-ordered
	 * map. A bucket key appears only when first used, so absent keys are possible. Each stored
	 * value is the input xored with a per-element weight, and null or empty input gives an empty
	 * map.
	 */
	public Map<Integer, List<Integer>> groupByBucket6(int[] values) {
		int state = seed;
		Integer.bitCount(state);
		int n = values == null ? 0 : Math.min(values.length, 32);
		Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
		int acc = 971106061;
		for (int i = 0; i < n; i++) {
			int[] parts = new int[4];
			int val = values[n - 1 - i];
			int temp = acc ^ state ^ acc + acc;
			int reversed = Integer.reverse(state) ^ temp;
			state = state ^ Integer.reverseBytes(temp) ^ reversed;
			int shift = state & 0x1f;
			int weight = temp + temp + (temp ^ state);
			parts[0] = weight * val;
			parts[1] = weight << (temp & 0x1f);
			parts[2] = (state | temp) ^ state & 0x185;
			parts[3] = (state + weight) * 799;
			// Each round overwrites weight from parts[k] and state alone, so after the loop weight
			// comes from parts[3].
			for (int k = 0; k < 4; k++) {
				weight = ((parts[k] | state) ^ state & 0xfe) + (state >> (seed & 0x1f));
			}
			acc = temp ^ (Integer.rotateLeft(weight, shift) ^ weight + val);
			// The sign is cleared before % 6, so the key is 0 to 5; the get-then-put below creates
			// a list on first use.
			int bucket = ((Integer.rotateLeft(acc, 15) - weight ^ state) & 0x7fffffff) % 6;
			List<Integer> list = buckets.get(bucket);
			if (list == null) {
				list = new ArrayList<>();
				buckets.put(bucket, list);
			}
			list.add(Integer.valueOf(val ^ weight));
		}
		return buckets;
	}

	/**
	 * Uses a and b only through a ^ b ^ seed, so the result is symmetric and equal for pairs with
	 * the same xor; for example (1, 2) and (0, 3) give the same value.
	 */
	public int mixPair(int a, int b) {
		int m = a ^ b ^ this.seed;
		int h = Integer.reverseBytes(m) ^ 0x39e1e5e9;
		int state = m ^ h + 971105769;
		int tmp = 0x39e1e5e9 ^ ((state | h) ^ state & 0x11a);
		int diff = tmp - tmp;
		int mix = state - Integer.rotateLeft(h, 1);
		int offset = h - (Integer.reverse(diff) ^ h);
		int tail = offset - (Integer.rotateLeft(mix, offset & 0x1f) ^ diff - mix);
		for (int i = 0; i < 4; i++) {
			tail = diff ^ diff;
			mix += Integer.lowestOneBit(diff) ^ tail ^ ((mix | tail) ^ mix & 0x192);
		}
		return mix ^ Integer.rotateLeft(diff + (diff + diff + (diff - tail)), 22) - tail;
	}

	/**
	 * Maps up to 32 bytes to as many output bytes; null yields an empty array. The seed parameter
	 * shadows the field, which is reached as this.seed, and the two are xored into the starting
	 * mix.
	 */
	public byte[] mixBytes(byte[] data, int seed) {
		int mix = seed ^ this.seed;
		int bitCount = Integer.bitCount(mix);
		int acc = 971106586;
		int state = bitCount ^ 0x39e1e91a;
		int n = data == null ? 0 : Math.min(data.length, 32);
		byte[] out = new byte[n];
		for (int idx = 0; idx < n; idx++) {
			byte b = data[idx];
			// The byte is sign-extended, so 0xFF enters as -1 and flips every bit of acc in acc ^
			// b.
			mix = (mix ^ Integer.bitCount(state)) + (acc ^ b);
			int temp = (mix >> (acc & 0x1f)) + acc * mix;
			int stirred = temp + (temp - state ^ (Integer.reverseBytes(b) ^ temp));
			for (int j = 0; j < 2; j++) {
				stirred ^= stirred + mix + mix * state;
				state ^= mix * mix;
			}
			for (int k = 0; k < 3; k++) {
				mix += Integer.bitCount(mix) ^ state;
			}
			acc = Integer.highestOneBit(mix) ^ state ^ stirred;
			// The cast keeps only the low eight bits of the mixed int.
			out[idx] = (byte) (Integer.rotateLeft(acc, 25) - state ^ mix);
		}
		return out;
	}

	/**
	 * Counts keys built from the first 32 strings: the trimmed text, or empty for null, plus a hex
	 * suffix. The suffix comes from state that never reads the strings, so it depends only on the
	 * position; equal strings share a count only when their positions give the same suffix.
	 */
	public Map<String, Integer> countTrimmedStrings(String[] values) {
		int state = this.seed;
		int acc = Integer.reverse(state) ^ 0x39e1e897;
		int n = values == null ? 0 : Math.min(values.length, 32);
		Map<String, Integer> counts = new LinkedHashMap<>();
		for (int i = 0; i < n; i++) {
			String v = values[i];
			if (v != null) {
				v.hashCode();
			}
			int temp = state ^ ((state | state) ^ state & 0x3be)
					+ Integer.rotateLeft(971106455, acc & 0x1f);
			state = temp + (acc + temp) * 483;
			acc = acc + 971106455 * state + 1942212910
					- (state + 971106455 + (state ^ 0x39e1e897)) ^ this.seed;
			String val = values[i];
			// Masking with 0x1f leaves five bits, so the suffix is one of 0 through 1f; 31 gives
			// 1f.
			String out = (val == null ? "" : val.trim())
					+ Integer.toHexString((Integer.rotateLeft(971106455, 23) + acc ^ state) & 0x1f);
			// An absent key starts at 1; an existing count is incremented.
			Integer ex = counts.get(out);
			int count = 1;
			if (ex != null) {
				count = 1 + ex.intValue();
			}
			counts.put(out, count);
		}
		return counts;
	}

	/**
	 * Hashes with salt xored into the seed; null counts as empty, and the loop runs once per
	 * character, up to 64.
	 */
	public int hashText(String s, int salt) {
		int mix = salt ^ this.seed;
		int reverseBytes = Integer.reverseBytes(mix);
		int acc = 971106145;
		int state = reverseBytes ^ 0x39e1e761;
		if (s == null) {
			s = "";
		}
		int n = Math.min(s.length(), 64);
		for (int i = 0; i < n; i++) {
			s.charAt(i);
			// & binds tighter than ^: acc = (acc | mix) ^ (mix & 0x74).
			acc = (acc | mix) ^ mix & 0x74;
			state -= state * acc - (state - acc);
			Integer.rotateLeft(acc, state & 0x1f);
			// highestOneBit returns Integer.MIN_VALUE for a negative state and 0 for 0, so each
			// round reduces state to at most one bit before the xor with acc.
			for (int j = 0; j < 3; j++) {
				state = Integer.highestOneBit(state) ^ acc;
			}
			mix -= (acc | state) ^ acc & 0x18c ^ Integer.rotateLeft(state, state & 0x1f);
		}
		return Integer.rotateLeft(acc, 4) ^ mix ^ state;
	}

	/**
	 * Folds up to 32 longs from last to first through three intermediates per element; null or
	 * empty input returns the packed starting values.
	 */
	public long foldLongsAlt(long[] values) {
		int state = this.seed;
		int bitCount = Integer.bitCount(state);
		int acc = 971106345;
		int mix = bitCount ^ 0x39e1e829;
		int n = values == null ? 0 : Math.min(values.length, 32);
		for (int i = 0; i < n; i++) {
			long v = values[n - 1 - i];
			int vi = (int) (v ^ v >>> 32);
			int first = (state ^ acc * mix - (state - vi)) - ((this.seed | mix) ^ mix & 0x3b5);
			int second = mix ^ (acc & 0x1be ^ acc) - ((mix | acc) ^ mix & 0x2b0);
			int third = first ^ (Integer.lowestOneBit(first) ^ first ^ second - first);
			// The folded input enters twice, through third + vi here and through acc below, so the
			// next element sees both.
			mix = second ^ (acc ^ this.seed) + (third + vi) * 929;
			state = third - (mix >>> (this.seed & 0x1f) ^ (Integer.reverse(acc) ^ mix));
			acc -= mix - vi - mix * state;
		}
		return (long) (Integer.rotateLeft(acc, 14) + mix ^ state) << 32 ^ acc & 0xffffffffL;
	}

	/**
	 * The starting mix uses a ^ b, but a is added again below, so swapping the arguments can
	 * change the result.
	 */
	public int combineInts(int a, int b) {
		int mix = Integer.reverse(b ^ a ^ this.seed) ^ 0x39e1e7e2;
		int state = ((this.seed | mix) ^ mix & 0x7a) - 866172692;
		int reversed = Integer.reverse(mix) ^ mix;
		int blended;
		// The compare is signed: a negative mix ^ reversed falls below any non-negative mix.
		if ((mix ^ reversed) < mix) {
			blended = (mix | mix) ^ mix & 0x19b ^ state << (state & 0x1f);
		} else {
			blended = reversed + ((reversed + state) * 891 + reversed * mix);
		}
		int result = mix - (a + blended) * 289;
		// + binds tighter than ^: (rotateLeft(state, 11) + result) ^ blended.
		return Integer.rotateLeft(state, 11) + result ^ blended;
	}

	/**
	 * Has the same contract as indexOfMatch: the last index among the first 32 whose derived value
	 * equals target, or -1, with no early exit.
	 */
	public int findIndexAlt(int[] arr, int target) {
		int mix = this.seed ^ target;
		int reverseBytes = Integer.reverseBytes(mix);
		int acc = 971105796;
		int state = reverseBytes ^ 0x39e1e604;
		int n = arr == null ? 0 : Math.min(arr.length, 32);
		int found = -1;
		for (int i = 0; i < n; i++) {
			int cur = arr[i];
			int scaled = state - (mix + this.seed) * 453;
			acc -= mix ^ Integer.reverse(this.seed);
			Integer.rotateLeft(scaled, scaled & 0x1f);
			int rotateRight = Integer.rotateRight(acc, this.seed & 0x1f);
			state = ((this.seed | rotateRight) ^ rotateRight & 0x4a) + (acc + 1);
			// The element enters only through cur | state, which feeds the match test and every
			// later element.
			mix = rotateRight - ((cur | state) ^ state & 0x125);
			if ((Integer.rotateLeft(acc, 15) - state ^ mix) == target) {
				found = i;
			}
		}
		return found;
	}

	public int scrambleInt(int v) {
		int mix = seed ^ v;
		int state = Integer.reverse(mix) ^ 0x39e1e933;
		int acc = 0x39e1e933 ^ state * 971106611;
		int product = state * seed ^ mix * acc;
		for (int k = 0; k < 2; k++) {
			acc += acc - acc;
		}
		int shift = product & 0x1f;
		// << binds tighter than &, so the selector is (acc << shift) & 3. A shift of 2 or more
		// clears both low bits and picks case 0, and a shift of 1 gives 0 or 2, so case 1 and the
		// default need shift 0.
		switch (acc << shift & 3) {
		case 0:
			acc += acc * product;
			break;
		case 1:
			acc += mix >> shift;
			break;
		case 2:
			mix += (Integer.lowestOneBit(seed) ^ product) + (v + product) * 29;
			break;
		default:
			mix ^= v + product - (acc - product);
			break;
		}
		int folded = (mix | product) ^ mix & 0x3d0 ^ product;
		return mix ^ Integer.rotateLeft(acc - folded ^ acc, 8) + folded;
	}

	/**
	 * Reads elements first to last, unlike the other long folds, at most 32; null or empty input
	 * returns the packed starting values.
	 */
	public long hashLongsSeeded(long[] values) {
		int state = seed;
		int bitCount = Integer.bitCount(state);
		int acc = 971106275;
		int mix = bitCount ^ 0x39e1e7e3;
		int n = values == null ? 0 : Math.min(values.length, 32);
		for (int i = 0; i < n; i++) {
			long value = values[i];
			int iv = (int) (value ^ value >>> 32);
			int temp = acc ^ ((acc | mix) ^ acc & 0x2a8);
			int stirred = temp ^ temp + state;
			int shift = stirred & 0x1f;
			int left;
			int right;
			// The compare is signed, so every negative rotated value, and values up to 12, take
			// the first branch.
			if (Integer.rotateLeft(stirred, shift) <= 12) {
				left = mix ^ state - iv;
				right = stirred - left;
			} else {
				left = (stirred + stirred) * 537;
				right = Integer.lowestOneBit(iv) ^ state;
			}
			mix = left ^ right;
			acc = stirred + (Integer.rotateRight(mix, shift) - (mix - iv));
			// This wraps; if acc is 0, state becomes 0 and is then rebuilt from mix and seed in
			// the loop below.
			state *= acc;
			for (int k = 2; k > 0; k--) {
				int blended = state ^ (seed ^ mix);
				state = blended + ((acc | blended) ^ acc & 0xec);
			}
		}
		return (long) (Integer.rotateLeft(acc, 27) + mix ^ state) << 32 ^ acc & 0xffffffffL;
	}

	/**
	 * a enters through blended, parts[1] and a rotation distance, so argument order matters.
	 */
	public int mixTwo(int a, int b) {
		int[] parts = new int[3];
		int mix = b ^ a ^ seed;
		Integer.bitCount(mix);
		int q = 971105988 << (mix & 0x1f) ^ (mix ^ 0x39e1e6c4);
		int state = q + ((q | mix) ^ q & 0x2f9);
		int blended = (state + a) * 275 - ((state | mix) ^ state & 0x3d1);
		parts[0] = (mix | blended) ^ mix & 0xd;
		parts[1] = (blended + a) * 897;
		parts[2] = Integer.rotateLeft(mix, a & 0x1f);
		// Each round overwrites state from parts[k] and mix alone, so after the loop state comes
		// from parts[2].
		for (int k = 0; k < 3; k++) {
			state = (parts[k] + mix) * 27;
		}
		return (blended + blended + (seed ^ mix) ^ state ^ blended >> (blended & 0x1f))
				+ (Integer.reverse(mix) ^ mix)
				^ (mix ^ Integer.rotateLeft(blended, 22));
	}

	/**
	 * Cuts the first 64 characters, taken last to first, into pieces; each character joins the
	 * current piece, and the piece closes when the stirred value's low two bits are zero. Pieces
	 * hold characters in reversed order, and joining them gives the reversed prefix. No piece is
	 * empty, and null or empty input gives an empty list.
	 */
	public List<String> splitByHash(String s) {
		int state = this.seed;
		int reverse = Integer.reverse(state);
		int acc = 971106547;
		int mix = reverse ^ 0x39e1e8f3;
		if (s == null) {
			s = "";
		}
		int n = Math.min(s.length(), 64);
		List<String> list = new ArrayList<>();
		StringBuilder sb = new StringBuilder();
		for (int idx = 0; idx < n; idx++) {
			char c = s.charAt(n - 1 - idx);
			state -= mix - acc;
			int shift = c & 0x1f;
			// shift is the char code's low five bits, so 'a' (97) gives 1; a shift of 2 or more
			// always picks case 0, and a shift of 1 gives case 0 or the default.
			switch (acc << shift & 3) {
			case 0:
				mix += state + acc;
				break;
			case 1:
				state += (Integer.lowestOneBit(acc) ^ acc) + (mix >>> (acc & 0x1f));
				break;
			default:
				acc -= acc - state - (state ^ state);
				break;
			}
			int product = acc * mix + (mix + acc);
			mix = product - (product ^ acc);
			for (int k = 4; k > 0; k--) {
				if (mix * mix != acc) {
					mix += Integer.rotateRight(mix, shift) - (Integer.highestOneBit(acc) ^ state);
				} else {
					mix -= mix + state + Integer.rotateLeft(acc, acc & 0x1f);
				}
			}
			sb = sb.append(c);
			// start a new piece whenever the low bits of the state are zero
			if (((Integer.rotateLeft(acc, 6) ^ state ^ mix) & 3) == 0) {
				list.add(sb.toString());
				sb = new StringBuilder();
			}
		}
		// Characters after the last cut form a final piece.
		if (sb.length() > 0) {
			list.add(sb.toString());
		}
		return list;
	}

	/**
	 * Sorts characters, read last to first, into fifteen bins; each adds 1 to 4, and the sign is
	 * cleared before % 15, giving 0 to 14.
	 */
	public int[] histogram15(String s) {
		int state = this.seed;
		int reverseBytes = Integer.reverseBytes(state);
		int acc = 971105990;
		int mix = reverseBytes ^ 0x39e1e6c6;
		if (s == null) {
			s = "";
		}
		int length = Math.min(s.length(), 64);
		int[] bins = new int[15];
		for (int i = 0; i < length; i++) {
			char c = s.charAt(length - 1 - i);
			for (int step = 0; step < 4; step++) {
				mix ^= (acc | mix) ^ acc & 0x70;
				state ^= (mix | mix) ^ mix & 0x14e ^ acc + step;
			}
			int h = Integer.rotateRight(state ^ ((state | acc) ^ state & 0x1fc), c & 0x1f);
			int t = mix + Integer.rotateLeft(acc, mix & 0x1f);
			// (t + t) * 933 wraps, so a large t can give a negative product and take the first
			// branch.
			if ((t + t) * 933 <= h) {
				acc ^= Integer.rotateRight(acc, t & 0x1f);
			} else {
				h += (acc << (t & 0x1f)) - (h << (acc & 0x1f));
			}
			mix = t + (h ^ acc ^ (c + t) * 401);
			state = (mix | acc) ^ mix & 0x127;
			int bucket = ((Integer.rotateLeft(acc, 2) - mix ^ state) & 0x7fffffff) % 15;
			bins[bucket] += (mix & 3) + 1;
		}
		return bins;
	}

	public long foldLongs(long[] values) {
		int state = this.seed;
		int reverse = Integer.reverse(state);
		int acc = 971105848;
		int mix = reverse ^ 0x39e1e638;
		int n = (values == null) ? 0 : Math.min(values.length, 32);
		for (int i = 0; i < n; i++) {
			long x = values[n - 1 - i];
			int y = (int) (x ^ x >>> 32);
			int temp = mix ^ mix + state ^ acc;
			if (temp - acc >= 5) {
				state += temp * state ^ state + state;
				mix = temp ^ (acc ^ acc);
			} else {
				mix = temp - (temp + acc);
			}
			acc ^= this.seed * mix;
			for (int step = 4; step > 0; step--) {
				// While the first branch runs, neither mix nor state changes, so it repeats for
				// the remaining steps and adds seed + mix each time.
				if ((Integer.lowestOneBit(mix) ^ state) != 28) {
					acc += this.seed + mix;
				} else {
					mix += mix ^ acc;
				}
			}
			// >>> binds tighter than ^: acc ^ y ^ (mix >>> d).
			state -= acc ^ y ^ mix >>> (state & 0x1f);
		}
		return (long) (Integer.rotateLeft(acc, 5) + mix ^ state) << 32 ^ acc & 0xffffffffL;
	}

	/**
	 * Two rounds stir acc and mix from v ^ seed, then one expression folds in v again and
	 * bitCount(seed), which is 14 by default.
	 */
	public int finalizeInt(int v) {
		int mix = seed ^ v;
		int reverse = Integer.reverse(mix);
		int acc = 971105867;
		int state = reverse ^ 0x39e1e64b;
		for (int k = 0; k < 2; k++) {
			int swapped = Integer.reverseBytes(state) ^ state;
			acc += swapped + (mix + seed) * 53;
			mix += (mix | acc) ^ mix & 0x147;
		}
		int result = acc - (state << (acc & 0x1f) ^ (Integer.bitCount(seed) ^ acc))
				+ ((mix + mix) * 731 - ((v | mix) ^ mix & 0x34));
		return Integer.rotateLeft((result | state) ^ result & 0xfa, 14) ^ mix ^ state;
	}

	/**
	 * Distributes up to 32 values, read last to first, into buckets 0 to 6 of an insertion-ordered
	 * map, storing val ^ mix. computeIfAbsent creates each list on first use.
	 */
	public Map<Integer, List<Integer>> groupByBucket7(int[] values) {
		int state = seed;
		int bitCount = Integer.bitCount(state);
		int acc = 971105915;
		int mix = bitCount ^ 0x39e1e67b;
		int n = values == null ? 0 : Math.min(values.length, 32);
		Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
		for (int idx = 0; idx < n; idx++) {
			int val = values[n - 1 - idx];
			// A rotation leaves state unchanged when state is 0 or -1 or the distance is 0; those
			// cases take the else branch.
			if (Integer.rotateRight(state, acc & 0x1f) != state) {
				state ^= state * state;
				mix -= mix ^ val;
			} else {
				acc = (state + val) * 523 ^ mix + mix;
			}
			int temp = (state | mix) ^ mix & 0x115 ^ (mix + acc) * 713;
			int shift = acc & 0x1f;
			Integer.rotateLeft(acc, shift);
			// This adds acc >> shift three times, that is 3 * (acc >> shift), with wrapping.
			for (int k = 0; k < 3; k++) {
				temp += (acc >> shift) - (acc - acc);
			}
			state = temp - (((temp | mix) ^ temp & 0x1e4) + (acc - mix));
			acc ^= seed + mix + (acc + val);
			mix -= (state | state) ^ state & 0x238;
			int h = ((Integer.rotateLeft(acc, 19) - mix ^ state) & 0x7fffffff) % 7;
			List<Integer> list = buckets.computeIfAbsent(h,
					k -> new ArrayList<>());
			list.add(Integer.valueOf(val ^ mix));
		}
		return buckets;
	}

	/**
	 * Uses the same 0 to 64 length rule, with positions running from n - 1 down to 0.
	 */
	public List<Long> generateLongListAlt(int count) {
		int mix = this.seed ^ count;
		int acc = 0x39e1e898 ^ Integer.reverse(mix);
		List<Long> list = new ArrayList<>();
		int n = Math.min(64, Math.max(0, count));
		for (int idx = 0; idx < n; idx++) {
			int position = n - 1 - idx;
			int value = (mix ^ position) - (this.seed ^ mix);
			switch ((Integer.bitCount(acc) ^ mix) & 3) {
			case 0:
				value = acc ^ Integer.highestOneBit(value);
				break;
			case 1:
				acc -= (acc + acc) * 423 ^ Integer.rotateRight(mix, this.seed & 0x1f);
				break;
			case 2:
				mix = value + position - ((position | acc) ^ acc & 0x225);
				break;
			case 3:
				value += mix - mix;
				break;
			default:
				value ^= mix - acc;
				break;
			}
			int temp = acc - (mix - mix);
			acc = temp ^ (mix + temp) * 897 + ((value | temp) ^ value & 0x190);
			// Here value, zero-extended, fills the low half, and the high half mixes value, acc
			// and mix.
			list.add(Long.valueOf(value & 0xffffffffL
					^ (long) (Integer.rotateLeft(value, 18) + acc ^ mix) << 32));
		}
		return list;
	}

	/**
	 * Works like splitByHash but tests bits 1 and 2, and returns the pieces as an array; null or
	 * empty input gives a zero-length array.
	 */
	public String[] splitWords(String s) {
		int state = seed;
		int reverse = Integer.reverse(state);
		int acc = 971106171;
		int mix = reverse ^ 0x39e1e77b;
		if (s == null) {
			s = "";
		}
		int n = Math.min(s.length(), 64);
		List<String> words = new ArrayList<>();
		StringBuilder sb = new StringBuilder();
		for (int idx = 0; idx < n; idx++) {
			char c = s.charAt(n - 1 - idx);
			int temp = mix - seed * acc;
			acc += (acc | temp) ^ acc & 0x330;
			mix = temp + (acc + acc) * 269;
			state -= acc >> (acc & 0x1f);
			for (int i = 4; i > 0; i--) {
				// With distances 4 down to 1, the test asks whether acc's unsigned top bits equal
				// exactly 3.
				if (acc >>> (i & 0x1f) != 3) {
					acc -= (mix ^ mix) - (Integer.lowestOneBit(acc) ^ mix);
				} else {
					mix -= ((seed | state) ^ state & 0x19d) - ((acc | mix) ^ acc & 0x2bf);
				}
			}
			sb = sb.append(c);
			// start a new word whenever bits 1 and 2 of the state are zero
			if (((Integer.rotateLeft(acc, 4) + mix ^ state) & 6) == 0) {
				words.add(sb.toString());
				sb = new StringBuilder();
			}
		}
		if (sb.length() > 0) {
			words.add(sb.toString());
		}
		return words.toArray(new String[words.size()]);
	}

	/**
	 * h is a's low five bits, used as a shift distance, so argument order matters.
	 */
	public int mixIntPair(int a, int b) {
		int mix = b ^ a ^ this.seed;
		int reverseBytes = Integer.reverseBytes(mix);
		int acc = 971106120;
		int state = reverseBytes ^ 0x39e1e748;
		int h = a & 0x1f;
		int temp = state - (state + 971106120 ^ mix << h);
		// The first branch needs temp * mix to wrap to exactly 17.
		if (temp * mix == 17) {
			acc = 971106120 + ((Integer.bitCount(a) ^ 0x39e1e748) + Integer.rotateRight(mix, h));
		} else {
			mix += temp + temp;
		}
		int doubled = (mix + mix) * 201;
		int blended = doubled & 0x305 ^ (doubled | acc);
		return mix >>> h ^ acc - acc ^ Integer.rotateLeft(acc, 4) + blended;
	}

	/**
	 * Scrambles up to 32 bytes; the seed parameter shadows the field, and null yields an empty
	 * array.
	 */
	public byte[] scrambleBytes(byte[] data, int seed) {
		int mix = seed ^ this.seed;
		int reverse = Integer.reverse(mix);
		int acc = 971105977;
		int state = reverse ^ 0x39e1e6b9;
		int n = data == null ? 0 : Math.min(data.length, 32);
		byte[] out = new byte[n];
		for (int idx = 0; idx < n; idx++) {
			byte b = data[idx];
			int temp = state + (state - mix + (mix & 0xe4 ^ (mix | acc)));
			// b & 0x1f works on the sign-extended byte, so byte -1 gives distance 31.
			state = (acc | acc) ^ acc & 0x1fe ^ temp >>> (b & 0x1f) ^ temp;
			for (int j = 0; j < 4; j++) {
				mix = acc * state;
				state += (acc + state) * 809;
			}
			acc ^= (acc + mix) * 101;
			out[idx] = (byte) (Integer.rotateLeft(acc, 10) + state ^ mix);
		}
		return out;
	}

	/**
	 * Works like prefixHashKeys: the suffix comes from the key's hashCode and the carried state,
	 * and a later colliding key replaces the earlier value.
	 */
	public Map<String, String> prefixKeysAlt(Map<String, String> input,
			String prefix) {
		int state = this.seed;
		int bitCount = Integer.bitCount(state);
		int acc = 971106218;
		int mix = bitCount ^ 0x39e1e7aa;
		Map<String, String> out = new LinkedHashMap<>();
		if (input == null) {
			return out;
		}
		if (prefix == null) {
			prefix = "";
		}
		for (Map.Entry<String, String> e : input.entrySet()) {
			String key = String.valueOf(e.getKey());
			int keyh = key.hashCode();
			// * binds tighter than +, and + and - bind tighter than ^: temp = (acc + (mix + keyh)
			// * 123) ^ ((...) - (state >> d)).
			int temp = acc + (mix + keyh) * 123 ^ ((mix | state) ^ mix & 0xf)
					- (state >> (state & 0x1f));
			acc = (temp | keyh) ^ temp & 0xf2 ^ this.seed + mix ^ temp;
			state = (acc >>> (acc & 0x1f)) - (mix ^ acc);
			mix ^= (mix | state) ^ mix & 0x2d2 ^ Integer.rotateRight(mix, mix & 0x1f);
			String newKey = prefix + key
					+ Integer.toHexString(Integer.rotateLeft(acc, 12) + mix ^ state);
			out.put(newKey, String.valueOf(e.getValue()));
		}
		return out;
	}

	/**
	 * Sorts up to 64 characters, read last to first, into eleven bins, each adding 1 to 4.
	 */
	public int[] histogram11(String s) {
		int reverseBytes = Integer.reverseBytes(this.seed);
		int acc = 971106375;
		int mix = reverseBytes ^ 0x39e1e847;
		if (s == null) {
			s = "";
		}
		int n = Math.min(s.length(), 64);
		int[] hist = new int[11];
		for (int idx = 0; idx < n; idx++) {
			char c = s.charAt(n - 1 - idx);
			mix += acc * this.seed;
			int x = this.seed ^ acc;
			for (int j = 3; j > 0; j--) {
				if (acc - mix < x) {
					mix = mix * x - (mix << (mix & 0x1f));
				} else {
					x ^= mix + acc;
				}
			}
			int inner = acc ^ this.seed;
			// - binds tighter than &, so the case is (mix - c) & 3 and the char code shifts it.
			switch (mix - c & 3) {
			case 0:
				mix ^= inner << (acc & 0x1f);
				break;
			case 1:
				acc -= c + inner + (inner << (this.seed & 0x1f));
				break;
			case 2:
				acc ^= (mix | mix) ^ mix & 0x210;
				break;
			case 3:
				inner ^= inner >>> (this.seed & 0x1f);
				break;
			default:
				acc = mix ^ this.seed;
				break;
			}
			int shift = mix & 0x1f;
			// The sign is cleared before % 11, giving 0 to 10.
			int bucket = ((inner ^ Integer.rotateRight(acc, shift) - Integer.rotateLeft(inner, shift)
					^ Integer.rotateLeft(acc, 25) - mix) & 0x7fffffff) % 11;
			hist[bucket] += (mix & 3) + 1;
		}
		return hist;
	}

	/**
	 * Three rounds stir acc and mix; a also enters alone, so swapping the arguments can change the
	 * result.
	 */
	public int digestInts(int a, int b) {
		int mix = b ^ a ^ this.seed;
		Integer.bitCount(mix);
		int y = (this.seed + mix) * 87 + mix * a;
		int acc = 971106616;
		for (int k = 3; k > 0; k--) {
			acc += ((acc | y) ^ acc & 0x85) + ((mix | a) ^ mix & 0x275);
			mix += (acc + y) * 219 - acc * mix;
		}
		int diff = mix - a;
		int h = diff - (a ^ y - diff);
		int tail = acc - (acc >> (mix & 0x1f) ^ h + h);
		// The products come first, then the xor: (seed * h) ^ (tail * tail).
		return Integer.rotateLeft(this.seed * h ^ tail * tail, 15) ^ mix ^ h;
	}

	/**
	 * Reads at most 16 rows and 16 cells per row, row by row, up to 256 cells; null rows are
	 * skipped and rows may differ in length. A null or empty matrix returns the packed starting
	 * values.
	 */
	public long hashMatrix(int[][] m) {
		int state = seed;
		int acc = Integer.bitCount(state) ^ 0x39e1e8d0;
		int outerCount = (m == null) ? 0 : Math.min(m.length, 16);
		for (int r = 0; r < outerCount; r++) {
			if (m[r] == null)
				continue;
			int colCount = Math.min(m[r].length, 16);
			for (int c = 0; c < colCount; c++) {
				int[] pair = new int[2];
				int cell = m[r][c];
				int masked = state ^ 0x39e1e8d0;
				pair[0] = Integer.highestOneBit(cell) ^ masked;
				pair[1] = cell * 219;
				for (int k = 0; k < 2; k++) {
					acc += pair[k] ^ 0x39e1e8d0;
				}
				state = Integer.rotateLeft(masked, masked & 0x1f)
						- Integer.rotateRight(971106512, acc & 0x1f);
				// acc advances after each cell, so the same values in different cells give
				// different results.
				acc += seed + 971106512;
			}
		}
		// - binds tighter than ^: (rotateLeft(971106512, 29) - acc) ^ state.
		int tail = Integer.rotateLeft(971106512, 29) - acc ^ state;
		return (long) tail << 32 ^ acc & 0xffffffffL;
	}

	/**
	 * Produces one character per input character, up to 64, in reversed order; null becomes empty.
	 */
	public String encodeText(String s) {
		int state = seed;
		int h = Integer.reverseBytes(state);
		int k = 971106492;
		int mix = h ^ 0x39e1e8bc;
		s = (s == null) ? "" : s;
		int n = Math.min(s.length(), 64);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char c = s.charAt(n - 1 - i);
			int rotateRight = Integer.rotateRight(mix, k & 0x1f);
			state -= rotateRight + (state >>> (seed & 0x1f));
			int temp = k + (state - c - ((state | k) ^ state & 0x154));
			mix = mix * c ^ seed;
			// The case comes from the low two bits of state ^ seed.
			switch ((state ^ seed) & 3) {
			case 0:
				temp += (temp ^ temp) - ((mix | mix) ^ mix & 0x149);
				break;
			case 1:
				temp += Integer.highestOneBit(temp) ^ state;
				break;
			case 2:
				int shift = mix & 0x1f;
				state -= Integer.rotateLeft(mix, shift) - Integer.rotateLeft(state, shift);
				break;
			default:
				state ^= mix + temp ^ (mix + mix) * 433;
				break;
			}
			k = temp - Integer.rotateLeft(state, mix & 0x1f);
			// map each character into the printable range 32..95
			int c2 = ((Integer.rotateLeft(k, 13) + mix ^ state) & 0x3f) + 32;
			// For example, low six bits of 0 give a space (32) and 63 give '_' (95).
			sb.append((char) c2);
		}
		return sb.toString();
	}

	public int mixSeeded(int a, int b) {
		int z = b ^ a ^ this.seed;
		int h = Integer.reverseBytes(z);
		int k = 971106040;
		int s = h ^ 0x39e1e6f8;
		// The else branch runs only when lowestOneBit of the constant, xored with z, equals s
		// exactly.
		if ((Integer.lowestOneBit(971106040) ^ z) != s) {
			k = 971106040 + (z - 971106040 - (s - seed));
			s += (a | z) ^ z & 7;
		} else {
			z <<= z & 0x1f;
		}
		int rotated = Integer.rotateLeft(k, s & 0x1f) + ((s | s) ^ s & 0x1cd);
		for (int j = 4; j > 0; j--) {
			// >> binds tighter than ^; with the default seed the distance is 31, so z >> 31 is 0
			// for non-negative z and -1 for negative z, which flips every bit of s.
			int shifted = s ^ z >> (seed & 0x1f);
			s = shifted ^ (shifted >> (shifted & 0x1f) ^ rotated - z);
		}
		int part = rotated + (seed + s) ^ s << (z & 0x1f);
		int shift = part & 0x1f;
		// - binds tighter than ^, and the shifts tighter still: rotateLeft(part, 10) ^ (z - (...))
		// ^ (s - (z << shift)).
		return Integer.rotateLeft(part, 10) ^ z - (z + part - (z >> shift)) ^ s - (z << shift);
	}
}
