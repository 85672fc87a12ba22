/*
 * Scrambles integers, strings, arrays, matrices, doubles and string maps into reproducible derived
 * values. Each method runs its own local int registers (state, acc, mix and similar) primed from
 * the public seed field. No method keeps state between calls or writes seed, so calls can come in
 * any order. Null inputs are treated as empty, and inputs are cut to the first 32 array elements,
 * 64 characters or 16x16 cells. Map methods append a hex hash to each key, bucket methods group
 * XOR-masked values in a TreeMap, split methods cut strings where a state bit test fires, and sort
 * methods order derived values.
 */
package app.hash41;

import app.hash97.Scrambler;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer, string and collection mixing helpers driven by {@link #seed}.
 * Inputs are truncated (32 array elements, 64 characters, 16x16 matrix cells).
 */
public final class HashMixer8 {
	public final long key;
	/**
	 * Methods read this at call time, most of them repeatedly inside their loops, so it must stay
	 * unchanged while a call runs for results to be reproducible; changing it between calls
	 * changes the outputs for the same input.
	 */
	public int seed = 218823;

	public HashMixer8() {
		key = 950663357L;
	}

	/**
	 * Builds a new LinkedHashMap in the source's iteration order whose keys are prefix + key + hex
	 * suffix, with each value passed through String.valueOf. State carries over from entry to
	 * entry, so a suffix depends on every earlier entry, and reordering the source changes
	 * suffixes. If two entries end with the same final key, the later put replaces the earlier
	 * one.
	 */
	public Map<String, String> mapKeysWithPrefix(Map<String, String> source, String prefix) {
		int state = seed;
		Integer.bitCount(state);
		Map<String, String> outMap = new LinkedHashMap<String, String>();
		// A null source yields an empty map rather than an exception.
		if (source == null) {
			return outMap;
		}
		String p0 = prefix == null ? "" : prefix;
		for (Map.Entry<String, String> e : source.entrySet()) {
			// String.valueOf turns a null key into the text "null", which is then hashed and
			// prefixed like any other key.
			String ks = String.valueOf(e.getKey());
			int hash = ks.hashCode();
			int acc = state >>> (seed & 0x1f);
			// Shifts bind tighter than &, so sel is the low two bits of the shifted acc, 0..3; the
			// final else handles both 2 and 3.
			int sel = acc >> (seed & 0x1f) & 3;
			if (sel == 0) {
				state = 950663585 + seed;
			} else if (sel == 1) {
				state -= (acc + state) * 967 - (acc ^ hash);
			} else {
				acc += Integer.highestOneBit(acc) ^ 0x38a9f9a1;
			}
			// Addition binds tighter than XOR, so this is state ^ (constant + hash), with int
			// overflow wrapping silently.
			int mixed = state ^ 950663585 + hash;
			state = mixed ^ (mixed ^ mixed);
			int tail = acc ^ (950663585 >>> (hash & 0x1f)) - (hash + acc);
			// Integer.toHexString prints the int as unsigned lowercase hex without leading zeros,
			// so the suffix is 1 to 8 characters; 0 gives "0" and -1 gives "ffffffff".
			outMap.put(p0 + ks + Integer.toHexString(Integer.rotateLeft(950663585, 1) + tail ^ state),
					String.valueOf(e.getValue()));
		}
		return outMap;
	}

	/**
	 * Puts each of the first 32 values into one of 11 buckets picked by the evolving state,
	 * storing value ^ mix rather than the raw value. The TreeMap iterates buckets in ascending key
	 * order and holds only buckets that received a value; within a list, values keep input order.
	 * A null or empty array gives an empty map.
	 */
	public Map<Integer, List<Integer>> groupIntsByBucket(int[] arr) {
		int state = seed;
		int reversed = Integer.reverseBytes(state);
		int acc = 950664132;
		int mix = reversed ^ 0x38a9fbc4;
		// Elements past index 31 are ignored and do not affect any bucket choice.
		int count = arr == null ? 0 : Math.min(arr.length, 32);
		Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
		for (int index = 0; index < count; index++) {
			int value = arr[index];
			int base = mix + (acc << (state & 0x1f));
			for (int round = 0; round < 3; round++) {
				state += acc + state;
				acc = state + base;
			}
			int diff = base - (base + acc + (state ^ base));
			// Precedence makes this ((state | acc) ^ (state & 0x182)) & 3, always 0..3.
			int sel = ((state | acc) ^ state & 0x182) & 3;
			if (sel == 0) {
				acc += (acc >>> (diff & 0x1f)) + (seed + acc) * 811;
			} else if (sel == 1) {
				state += Integer.rotateLeft(acc, value & 0x1f);
			} else {
				acc ^= Integer.rotateRight(acc, acc & 0x1f);
			}
			int folded = diff ^ (state >>> (acc & 0x1f) ^ state - acc);
			mix = folded ^ (Integer.rotateLeft(state, folded & 0x1f) ^ seed * acc);
			// Masking with 0x7fffffff clears the sign bit so % 11 yields 0..10; a raw -5 masks to
			// 2147483643, and 2147483643 % 11 is 8.
			int bucket = ((Integer.rotateLeft(acc, 3) + mix ^ state) & 0x7fffffff) % 11;
			List<Integer> bucketList = buckets.get(bucket);
			// A bucket's list is created on its first hit, so an absent key means that bucket
			// stayed empty.
			if (bucketList == null) {
				bucketList = new ArrayList<Integer>();
				buckets.put(bucket, bucketList);
			}
			// mix was just updated for this element, so equal input values at different positions
			// are usually stored as different numbers.
			bucketList.add(value ^ mix);
		}
		return buckets;
	}

	/**
	 * Folds up to the first 64 characters, front to back, into one int, starting from extraSeed ^
	 * seed, so the same text hashes differently for different extraSeed values. A null string
	 * hashes exactly like "", and characters past index 63 never change the result.
	 */
	public int hashStringSeeded(String in, int extraSeed) {
		int mix = extraSeed ^ seed;
		int reversed = Integer.reverseBytes(mix);
		int acc = 950663673;
		int state = reversed ^ 0x38a9f9f9;
		if (in == null) {
			in = "";
		}
		int limit = Math.min(in.length(), 64);
		for (int index = 0; index < limit; index++) {
			char ch = in.charAt(index);
			int step = (state ^ seed) - acc * acc;
			// Parsed as ((seed | step) ^ (step & 0x91)) - (acc >> (acc & 0x1f)); the arithmetic
			// shift keeps acc's sign bit.
			mix = ((seed | step) ^ step & 0x91) - (acc >> (acc & 0x1f));
			int delta = state - ((state ^ ch) + Integer.rotateRight(state, state & 0x1f));
			state = delta - (delta ^ delta ^ delta + mix);
			acc ^= acc * mix;
			for (int round = 0; round < 4; round++) {
				// The branch compares the wrapped difference acc - state with round 0..3, so the
				// four rounds for one character can take different branches.
				if (acc - state >= round) {
					mix ^= (mix << (seed & 0x1f)) + (acc + ch);
				} else {
					state -= seed + acc;
				}
			}
		}
		return Integer.rotateLeft(acc, 5) ^ mix ^ state;
	}

	/**
	 * Same contract as mapKeysWithPrefix (insertion-ordered result, prefix + key + unsigned hex
	 * suffix, values through String.valueOf, null map gives empty, null prefix treated as "") but
	 * with its own mixing steps. state and mix carry over between entries, so each suffix also
	 * depends on the entries before it.
	 */
	public Map<String, String> prefixMapKeysAlt(Map<String, String> map, String pfx) {
		int state = seed;
		int reversed = Integer.reverseBytes(state);
		int acc = 950663631;
		int mix = reversed ^ 0x38a9f9cf;
		Map<String, String> dest = new LinkedHashMap<String, String>();
		if (map == null) {
			return dest;
		}
		String keyPrefix = pfx == null ? "" : pfx;
		for (Map.Entry<String, String> entry : map.entrySet()) {
			String keyText = String.valueOf(entry.getKey());
			int hash = keyText.hashCode();
			int base = state - (Integer.reverseBytes(mix) ^ state);
			int step = mix + (base * hash + (base - seed));
			Integer.rotateRight(base, base & 0x1f);
			for (int round = 0; round < 4; round++) {
				acc = Integer.rotateLeft(step, seed & 0x1f) ^ base << (step & 0x1f);
			}
			mix = step + (acc + base);
			state = (base ^ base) + (hash ^ mix);
			// Parsed as (rotateLeft(acc, 30) - mix) ^ state before conversion to hex.
			dest.put(keyPrefix + keyText + Integer.toHexString(Integer.rotateLeft(acc, 30) - mix ^ state),
					String.valueOf(entry.getValue()));
		}
		return dest;
	}

	/**
	 * Encodes the first 64 characters, front to back, as one output character each in ' ' (32)
	 * through '_' (95), so output length is min(length, 64) and null input gives "". acc and mix
	 * carry over, so each output character depends on its input character and on all earlier ones,
	 * not on the character alone.
	 */
	public String encodePrintable(String input) {
		int reversed = Integer.reverseBytes(seed);
		int acc = 950664004;
		int mix = reversed ^ 0x38a9fb44;
		if (input == null) {
			input = "";
		}
		int limit = Math.min(input.length(), 64);
		StringBuilder builder = new StringBuilder();
		for (int index = 0; index < limit; index++) {
			char ch = input.charAt(index);
			// Products wrap modulo 2^32 instead of failing; with ch up to 65535 overflow is
			// routine.
			int value = (mix + ch) * 903;
			for (int round = 0; round < 4; round++) {
				acc -= mix - seed;
				value -= mix * value - (value + value) * 811;
			}
			// The do-while body runs exactly three times (remaining 3, 2, 1), and last keeps the
			// value from the final pass.
			int remaining = 3;
			int last;
			do {
				last = value + ch;
				value -= acc + value;
			} while (--remaining > 0);
			mix = acc + value + last;
			int out = value ^ mix ^ value;
			// maps each result into the printable range 32..95
			builder.append((char) (((out + (out >>> (mix & 0x1f)) ^ Integer.rotateLeft(acc, 6) + mix) & 0x3f) + 32));
		}
		return builder.toString();
	}

	/**
	 * Turns each of the first 32 inputs into a derived int through running state, then sorts those
	 * ints in place with insertion sort, ascending unless descending is true. The result holds
	 * derived values, not the inputs, has length min(src.length, 32), and is a new array; src is
	 * only read. A null src gives an empty array.
	 */
	public int[] sortInts(int[] src, boolean descending) {
		int state = seed;
		int bitCount = Integer.bitCount(state);
		int acc = 950664074;
		int mix = bitCount ^ 0x38a9fb8a;
		int count = src == null ? 0 : Math.min(src.length, 32);
		int[] out = new int[count];
		int index = 0;
		while (index < count) {
			int value = src[index];
			int shifted = mix ^ state >>> (mix & 0x1f);
			int base = acc + ((state ^ state) - (Integer.reverseBytes(state) ^ state));
			int step = base + ((base | value) ^ base & 0x1eb);
			mix = shifted - ((step + value) * 183 ^ (Integer.lowestOneBit(value) ^ shifted));
			int probe = mix + value;
			int sel = probe & 3;
			if (sel == 0) {
				mix -= (state + mix) * 13;
			} else if (sel == 1) {
				state -= (step << (step & 0x1f)) + (seed + step) * 715;
			} else if (sel == 2) {
				step ^= (seed | mix) ^ mix & 0x390;
			} else if (sel == 3) {
				mix += step * value;
			} else {
				step -= (Integer.reverseBytes(seed) ^ step) + probe;
			}
			// With wrapping arithmetic this holds when seed is positive and mix - seed does not
			// underflow, fails when seed is zero, and for negative seed holds only when the
			// subtraction overflows.
			if (mix - seed < mix) {
				step ^= state & 0x270 ^ (state | seed);
				state = mix ^ seed;
			} else {
				state += (Integer.highestOneBit(seed) ^ state) + (step - value);
			}
			acc = step ^ mix << (state & 0x1f);
			// Parsed as (rotateLeft(acc, 30) + mix) ^ state.
			out[index] = Integer.rotateLeft(acc, 30) + mix ^ state;
			index = index + 1;
		}
		// insertion sort
		for (int pos = 1; pos < count; pos++) {
			int current = out[pos];
			int j;
			// Strict comparisons stop shifting at equal values, so equals keep generation order
			// and the sort is stable; descending flips only the comparison.
			for (j = pos - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
				out[j + 1] = out[j];
			}
			// When the inner loop stops, j + 1 is the slot for current, with j = -1 meaning
			// current becomes the first element.
			out[j + 1] = current;
		}
		return out;
	}

	/**
	 * Bucket grouping like groupIntsByBucket but with 5 buckets (keys 0..4) and different mixing;
	 * each of the first 32 values is stored as value ^ mix, buckets iterate in ascending key
	 * order, and only non-empty buckets appear.
	 */
	public Map<Integer, List<Integer>> groupIntsByModFive(int[] dataArr) {
		int state = seed;
		int reversed = Integer.reverse(state);
		int acc = 950663952;
		int mix = reversed ^ 0x38a9fb10;
		int count = (dataArr == null) ? 0 : Math.min(dataArr.length, 32);
		Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
		for (int index = 0; index < count; index++) {
			int value = dataArr[index];
			// Only the low five bits of value steer the shifts, so values differing by a multiple
			// of 32 shift by the same amount.
			int shift = value & 0x1f;
			int diff = acc - state;
			int step = mix - ((mix >> shift) + diff);
			int next;
			// Parsed as ((step | state) ^ (step & 0x233)) <= state, a signed comparison.
			if (((step | state) ^ step & 0x233) <= state) {
				next = state + (((step | diff) ^ step & 0x24a) - ((diff | state) ^ diff & 0xe3));
				acc = diff;
			} else {
				next = state + (acc + acc);
			}
			state = next + (next + acc ^ (Integer.bitCount(step) ^ step));
			// Multiplication binds tighter than &, and 105 is 1 modulo 4, so sel equals (step +
			// acc) & 3.
			int sel = (step + acc) * 105 & 3;
			if (sel == 0) {
				state = (state ^ step) - (step - seed);
			} else if (sel == 1) {
				acc ^= step >>> (seed & 0x1f);
			} else if (sel == 2) {
				step += (state | state) ^ state & 0x14d;
			} else if (sel == 3) {
				acc += state >> (seed & 0x1f);
			} else {
				state += state << shift;
			}
			mix = step + (acc * state - ((state | value) ^ state & 0x324));
			// The non-negative masked value modulo 5 gives 0..4; for example a masked value of 12
			// lands in bucket 2.
			int bucket = ((Integer.rotateLeft(acc, 12) ^ state ^ mix) & 0x7fffffff) % 5;
			List<Integer> bucketList = buckets.get(bucket);
			if (bucketList == null) {
				bucketList = new ArrayList<Integer>();
				buckets.put(bucket, bucketList);
			}
			bucketList.add(value ^ mix);
		}
		return buckets;
	}

	/**
	 * Same key shape and null handling as the other map methods, but the key text never enters the
	 * hash: the suffix depends only on seed and the entry's position, so the n-th entry of any map
	 * gets the same suffix for the same seed.
	 */
	public Map<String, String> prefixHashMapKeys(Map<String, String> in, String preKey) {
		int state = seed;
		int reversed = Integer.reverse(state);
		int acc = 950663461;
		int mix = reversed ^ 0x38a9f925;
		Map<String, String> outMap = new LinkedHashMap<String, String>();
		if (in == null) {
			return outMap;
		}
		String keyPrefix = preKey == null ? "" : preKey;
		for (Map.Entry<String, String> entry : in.entrySet()) {
			String keyText = String.valueOf(entry.getKey());
			int base = state - (mix ^ mix);
			int next;
			// The product is wrapped int arithmetic, so large sums that overflow to negative
			// values also take the first branch.
			if ((acc + base) * 645 < 16) {
				next = Integer.highestOneBit(mix) ^ mix;
				mix += Integer.reverseBytes(seed) ^ base;
			} else {
				next = acc + (acc - base);
			}
			acc = next ^ (mix + seed) * 671;
			state = base + (seed + acc);
			// Parsed as (rotateLeft(acc, 12) - mix) ^ state.
			outMap.put(keyPrefix + keyText + Integer.toHexString(Integer.rotateLeft(acc, 12) - mix ^ state),
					String.valueOf(entry.getValue()));
		}
		return outMap;
	}

	/**
	 * Maps one int to another through a fixed sequence with one branch; it allocates nothing and
	 * reads only seed and val, so equal inputs give equal results.
	 */
	public int mixInt(int val) {
		int mixed = seed ^ val;
		int bitCount = Integer.bitCount(mixed);
		int acc = 950663406;
		int step = bitCount ^ 0x38a9f8ee ^ (Integer.reverse(mixed) ^ 0x38a9f8ee);
		// Signed comparison of a wrapped product with mixed; one side reflects step around the
		// constant, the other rebuilds acc from step shifted by seed's low five bits.
		if ((step + seed) * 809 >= mixed) {
			step = 950663406 - step;
		} else {
			acc = 950663406 - (step << (seed & 0x1f));
		}
		int sum = step + (mixed ^ acc);
		int folded = acc ^ (acc + sum ^ (Integer.bitCount(acc) ^ acc));
		// Precedence makes this (rotateLeft(folded, 7) + sum) ^ (mixed - (sum - val + 2 *
		// folded)).
		return Integer.rotateLeft(folded, 7) + sum ^ mixed - (sum - val + (folded + folded));
	}

	/**
	 * Splits the first 64 characters, in order, into consecutive chunks, ending a chunk after a
	 * character whenever bits 1 and 2 of a state value are both zero. Joining the chunks gives
	 * back exactly the first min(length, 64) characters; every chunk is non-empty, and null or
	 * empty text gives an empty list.
	 */
	public List<String> splitChunks(String text) {
		int state = seed;
		int reversed = Integer.reverse(state);
		int acc = 950663374;
		int mix = reversed ^ 0x38a9f8ce;
		if (text == null) {
			text = "";
		}
		int limit = Math.min(text.length(), 64);
		List<String> chunks = new ArrayList<String>();
		StringBuilder buf = new StringBuilder();
		for (int index = 0; index < limit; index++) {
			char ch = text.charAt(index);
			int base = mix ^ ((acc | acc) ^ acc & 0x2c9);
			for (int round = 0; round < 3; round++) {
				if (Integer.rotateLeft(acc, round & 0x1f) == state) {
					acc = base - state;
				} else {
					state = Integer.reverseBytes(round) ^ base;
				}
			}
			int folded = state ^ acc - base + (Integer.bitCount(state) ^ state);
			// Integer.reverse flips all 32 bits of the widened char, moving it into the high half;
			// 'A' (0x41) becomes 0x82000000.
			mix = Integer.reverse(ch) ^ acc;
			state = folded - ((mix + ch) * 575 ^ Integer.rotateRight(folded, ch & 0x1f));
			int remaining = 2;
			do {
				if (Integer.rotateLeft(state, seed & 0x1f) >= mix) {
					acc += (Integer.lowestOneBit(state) ^ acc) + ((seed | acc) ^ acc & 0x3db);
				} else {
					mix -= (state ^ remaining) + (acc - remaining);
				}
			} while (--remaining > 0);
			buf.append(ch);
			// (6 & x) == 0 tests bits 1 and 2 together; x = 9 (binary 1001) ends a chunk, x = 2
			// does not.
			if ((6 & (Integer.rotateLeft(acc, 6) ^ state ^ mix)) == 0) {
				chunks.add(buf.toString());
				buf = new StringBuilder();
			}
		}
		// Flushes the trailing partial chunk so no characters are lost.
		if (buf.length() > 0) {
			chunks.add(buf.toString());
		}
		return chunks;
	}

	/**
	 * Produces one long per input among the first 32; because last is XORed each step, result[i]
	 * equals result[i - 1] XOR this step's value, so it depends on inputs 0..i.
	 */
	public long[] hashIntsToLongs(int[] indata) {
		int state = seed;
		int acc = Integer.bitCount(state) ^ 0x38a9f928;
		int count = indata == null ? 0 : Math.min(indata.length, 32);
		long[] result = new long[count];
		long last = 0L;
		for (int index = 0; index < count; index++) {
			// A fresh two-element array per input holds the two operands folded into state below.
			int[] parts = new int[2];
			int value = indata[index];
			int rotated = Integer.rotateRight(acc, 8) ^ 0x7153f250;
			parts[0] = state >>> (seed & 0x1f);
			parts[1] = (0x38a9f928 | value) ^ 0x20;
			for (int part = 0; part < 2; part++) {
				state ^= (rotated ^ state) + (950663464 + parts[part]);
			}
			acc = rotated ^ state * rotated + (Integer.reverse(state) ^ state);
			int adjusted = state - ((seed | 0x38a9f928) ^ 0x120 ^ ((state | state) ^ state & 0xc0));
			int shifted = Integer.rotateRight(950663464, acc & 0x1f);
			state = adjusted ^ (Integer.rotateRight(950663464, value & 0x1f) ^ shifted);
			// The cast precedes the shift, so the int's sign extension is pushed out and its bits
			// fill 32..63; shift binds tighter than & and & tighter than ^, so the masked constant
			// is what lands in bits 0..31.
			last ^= (long) (Integer.rotateLeft(950663464, 4) ^ state ^ acc) << 32 ^ 950663464 & 0xffffffffL;
			result[index] = last;
		}
		return result;
	}

	/**
	 * Reads the first min(length, 64) characters from the last back to the first and cuts after a
	 * character whenever bit 2 of a state value is zero. Joining the pieces gives those characters
	 * reversed; for a 100-character string only indices 63 down to 0 are read. Null input gives an
	 * empty array.
	 */
	public String[] splitHashedReversed(String sIn) {
		int state = seed;
		int reversed = Integer.reverseBytes(state);
		int acc = 950664257;
		int mix = reversed ^ 0x38a9fc41;
		if (sIn == null) {
			sIn = "";
		}
		int limit = Math.min(sIn.length(), 64);
		List<String> parts = new ArrayList<String>();
		StringBuilder builder = new StringBuilder();
		for (int index = 0; index < limit; index++) {
			char ch = sIn.charAt(limit - 1 - index);
			for (int round = 0; round < 2; round++) {
				// Holds exactly when (seed - 1) * state wraps to zero, for example when state is 0
				// or seed is 1.
				if (seed * state == state) {
					state += (mix ^ mix) + (Integer.reverse(ch) ^ state);
				} else {
					// Unsigned shift fills from the left with zeros whatever mix's sign.
					mix >>>= state & 0x1f;
				}
			}
			int high = Integer.highestOneBit(state) ^ mix;
			int gap = acc - mix;
			int step = state - (high ^ gap);
			// gap is signed and ch is 0..65535, so a negative gap always takes the else branch.
			if (gap >= ch) {
				int inner = step ^ mix - seed;
				step = inner + (mix * ch + inner * inner);
			} else {
				mix = (mix + step) * 341 - (acc >> (step & 0x1f));
			}
			int cleared = step ^ step;
			state = step ^ cleared;
			acc = (acc & 0x2c ^ (acc | ch) ^ cleared) - ((Integer.lowestOneBit(seed) ^ mix) + (Integer.reverse(seed) ^ state));
			builder.append(ch);
			// Parsed as ((rotateLeft(acc, 20) + mix) ^ state) & 4.
			if (((Integer.rotateLeft(acc, 20) + mix ^ state) & 4) == 0) {
				parts.add(builder.toString());
				builder = new StringBuilder();
			}
		}
		if (builder.length() > 0) {
			parts.add(builder.toString());
		}
		return parts.toArray(new String[parts.size()]);
	}

	/**
	 * Hashes up to 16 rows and 16 columns per row of a possibly ragged matrix into one long, row
	 * by row from the top. Null rows are skipped without touching the registers, and a null or
	 * empty matrix returns a value built from the starting registers alone.
	 */
	public long hashMatrix(int[][] m) {
		int state = seed;
		int reversed = Integer.reverseBytes(state);
		int acc = 950663387;
		int mix = reversed ^ 0x38a9f8db;
		int rows = (m == null) ? 0 : Math.min(m.length, 16);
		for (int r = 0; r < rows; r++) {
			int[] row = m[r];
			if (row != null) {
				int cols = Math.min(row.length, 16);
				// columns are visited right to left
				for (int c = 0; c < cols; c++) {
					// For a row longer than 16, this reads columns 15 down to 0, not the last 16
					// cells.
					int value = m[r][cols - 1 - c];
					// Whether reversed seed bytes XOR state equal the cell decides if acc is reset
					// to state - mix or mix absorbs seed + acc.
					if ((Integer.reverseBytes(seed) ^ state) != value) {
						Integer.highestOneBit(seed);
						acc = state - mix;
					} else {
						mix += seed + acc;
					}
					int scaled = (acc + state) * 717;
					mix ^= state >> (value & 0x1f) ^ (seed + scaled) * 379;
					acc = scaled + ((mix ^ scaled) + (state - value));
					state = acc ^ acc;
				}
			}
		}
		// Masking acc to 32 unsigned bits stops its sign extension from overwriting the high half,
		// which holds (rotateLeft(acc, 18) + mix) ^ state.
		return (long) (Integer.rotateLeft(acc, 18) + mix ^ state) << 32 ^ acc & 0xffffffffL;
	}

	/**
	 * Same key shape and null handling as the other map methods; the key's hashCode drives mix,
	 * state and acc, which chain between entries, so each suffix depends on the key and all
	 * earlier entries.
	 */
	public Map<String, String> keyedMapHash(Map<String, String> raw, String extra) {
		int state = seed;
		int bitCount = Integer.bitCount(state);
		int acc = 950663679;
		int mix = bitCount ^ 0x38a9f9ff;
		Map<String, String> out = new LinkedHashMap<String, String>();
		if (raw == null) return out;
		String keyPrefix = extra == null ? "" : extra;
		for (Map.Entry<String, String> entry : raw.entrySet()) {
			String keyText = String.valueOf(entry.getKey());
			int hash = keyText.hashCode();
			int rotated = Integer.rotateRight(mix, state & 0x1f) ^ state + mix;
			// Signed comparison; acc += acc * acc wraps on overflow.
			if ((Integer.reverse(state) ^ rotated) < acc) {
				acc += acc * acc;
			} else {
				Integer.rotateLeft(state, rotated & 0x1f);
			}
			mix = (acc ^ acc) - (acc + hash);
			state += (state + hash) * 837 ^ (Integer.highestOneBit(state) ^ state);
			int remaining = 2;
			do {
				// Runs twice; each pass adds mix shifted left by the hash's low five bits, so for
				// a hash whose low five bits are 0 mix doubles each pass.
				mix += mix << (hash & 0x1f);
				acc -= (mix | remaining) ^ mix & 0x1ac;
			} while (--remaining > 0);
			acc = (mix + acc) * 59 - (acc ^ mix);
			// Parsed as rotateLeft(acc, 25) ^ state ^ mix.
			out.put(keyPrefix + keyText + Integer.toHexString(Integer.rotateLeft(acc, 25) ^ state ^ mix),
					String.valueOf(entry.getValue()));
		}
		return out;
	}

	/**
	 * Returns a new array of the first 32 inputs, each multiplied by an integer factor 1..128 and
	 * divided by |mix| + 1, both derived from the running state and the value's bit pattern. The
	 * factor and divisor are always positive and finite, so zero stays zero, NaN stays NaN and
	 * infinities keep their sign.
	 */
	public double[] scaleDoubles(double[] in) {
		int state = seed;
		int bitCount = Integer.bitCount(state);
		int acc = 950663763;
		int mix = bitCount ^ 0x38a9fa53;
		int count = (in == null) ? 0 : Math.min(in.length, 32);
		double[] out = new double[count];
		for (int index = 0; index < count; index++) {
			// The cast keeps only the low 32 bits of the IEEE 754 pattern; for 2.0 or 0.5 those
			// are all zero, so bits is 0.
			int bits = (int) Double.doubleToLongBits(in[index]);
			for (int round = 0; round < 3; round++) {
				mix = (acc ^ round) - (mix - (Integer.rotateLeft(state, seed & 0x1f) - ((mix | state) ^ mix & 0x297)) ^ seed);
			}
			int step = mix - (mix * bits + (Integer.lowestOneBit(state) ^ mix));
			int shift = bits & 0x1f;
			state += step >>> shift ^ acc - step;
			int rotated = Integer.rotateLeft(step, shift);
			for (int round = 0; round < 2; round++) {
				acc = Integer.rotateRight(state, acc & 0x1f);
				rotated = (rotated + state) * 5;
			}
			mix = (Integer.highestOneBit(rotated) ^ rotated) - (rotated + rotated);
			// Casting mix to double before Math.abs turns Integer.MIN_VALUE into 2147483648.0
			// instead of a negative int. Example: input 2.0, masked term 3, mix -7 gives 2.0 * 4 /
			// 8 = 1.0.
			out[index] = in[index] * (((Integer.rotateLeft(acc, 19) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
		}
		return out;
	}

	/**
	 * Folds the first 32 longs into one long, merging each value's high and low halves before
	 * mixing; a null or empty array returns a value fixed by seed alone.
	 */
	public long foldLongs(long[] arr) {
		int state = seed;
		int acc = Integer.reverse(state) ^ 0x38a9fb3b;
		int count = (arr == null) ? 0 : Math.min(arr.length, 32);
		for (int index = 0; index < count; index++) {
			long value = arr[index];
			// Shift binds tighter than XOR, so the high word is XORed into the low word and the
			// cast keeps the low 32 bits; 0x0000000100000002L folds to 3.
			int folded = (int) (value ^ value >>> 32);
			for (int round = 0; round < 4; round++) {
				state -= (950663995 + folded) * 991;
				acc -= Integer.rotateRight(acc, round & 0x1f) - (950663995 + acc);
			}
			acc = Integer.rotateRight(950663995, folded & 0x1f) - (950663995 + state + (state - seed));
		}
		// The high half carries (rotateLeft(constant, 30) + acc) ^ state; shift binds tighter than
		// & and & tighter than ^, so bits 0..31 hold the masked constant.
		return (long) (Integer.rotateLeft(950663995, 30) + acc ^ state) << 32 ^ 950663995 & 0xffffffffL;
	}

	/**
	 * Derives two positive operands from first, second and seed-driven mixing, runs Euclid's
	 * algorithm on them, and XORs the gcd with further mixing terms, so the result is not the
	 * plain gcd of first and second.
	 */
	public long gcdMix(int first, int second) {
		int mixed = first ^ second ^ seed;
		Integer.bitCount(mixed);
		int base = (0x293 ^ first) + Integer.rotateLeft(659, first & 0x1f);
		int high = Integer.highestOneBit(seed) ^ base;
		int step = base + (base - high + seed * base);
		int acc = high + (step + high) * 283;
		for (int round = 0; round < 3; round++) {
			if (Integer.rotateRight(acc, step & 0x1f) < acc) {
				mixed ^= ((acc | step) ^ acc & 0x3d1) + ((seed | mixed) ^ mixed & 0x12d);
			} else {
				acc += mixed;
			}
		}
		// Widening to long before Math.abs keeps Integer.MIN_VALUE positive, and adding the low
		// byte plus one keeps both operands at least 1; first 12 with (mixed & 0xff) = 0 gives 13.
		long gcd = Math.abs((long) first) + (mixed & 0xff) + 1L;
		long mod = Math.abs((long) second) + (step & 0xff) + 1L;
		// Euclid's algorithm
		while (mod != 0L) {
			// Example: operands 12 and 18 step (12,18) to (18,12) to (12,6) to (6,0), leaving gcd
			// 6.
			long rem = gcd % mod;
			gcd = mod;
			mod = rem;
		}
		// Parsed as gcd ^ (mixed ^ (rotateLeft(step, 17) + acc)), the int being sign-extended to
		// long before the XOR.
		return gcd ^ (mixed ^ Integer.rotateLeft(step, 17) + acc);
	}

	/**
	 * Same pattern as gcdMix with different offsets: operands are |aa| + (step & 0xff) + 1 and
	 * |bb| + (folded & 0xff) + 1, both at least 1, and the gcd is XORed with step ^
	 * (rotateLeft(folded, 6) - sum).
	 */
	public long gcdMixWide(int aa, int bb) {
		int reversed = Integer.reverse(aa ^ bb ^ seed);
		int acc = 950663387;
		int mix = reversed ^ 0x38a9f8db ^ (Integer.highestOneBit(seed) ^ 0x7153f1b6);
		int step = 1901326774 + ((mix >>> 22) - 950663387 * aa);
		if ((Integer.reverseBytes(aa) ^ step) >= 950663387) {
			mix -= step ^ aa;
			step -= (step + step) * 639;
		} else {
			acc = 950663387 + (Integer.rotateRight(950663387, 27) - Integer.rotateRight(950663387, step & 0x1f));
		}
		int sum = mix + (mix + step);
		int folded = acc ^ (step ^ acc);
		// Euclid
		long rem = Math.abs((long) aa) + (step & 0xff) + 1L;
		long div = Math.abs((long) bb) + (folded & 0xff) + 1L;
		while (div != 0L) {
			long t = rem % div;
			rem = div;
			div = t;
		}
		return rem ^ (step ^ Integer.rotateLeft(folded, 6) - sum);
	}

	/**
	 * Like hashIntsToLongs, each output is XORed onto the previous one, so result[i] depends on
	 * inputs 0..i; here bits 0..31 take acc and bits 32..63 take rotateLeft(acc, 16) ^ state ^
	 * mix.
	 */
	public long[] hashIntsToLongArray(int[] in) {
		int state = seed;
		int bitCount = Integer.bitCount(state);
		int acc = 950664075;
		int mix = bitCount ^ 0x38a9fb8b;
		int count = (in == null) ? 0 : Math.min(in.length, 32);
		long[] result = new long[count];
		long last = 0L;
		for (int index = 0; index < count; index++) {
			int value = in[index];
			int step = acc - state * value ^ Integer.reverse(mix);
			// Parsed as (mix + step) & 3, so sel is 0..3 and the final else handles 3.
			int sel = mix + step & 3;
			if (sel == 0) {
				mix -= Integer.reverse(value) ^ mix;
			} else if (sel == 1) {
				state += (seed ^ state) - (mix >> (mix & 0x1f));
			} else if (sel == 2) {
				mix ^= Integer.rotateRight(state, seed & 0x1f);
			} else {
				step = state - state;
			}
			acc = step - ((state + step) * 873 + state * state);
			last ^= (long) (Integer.rotateLeft(acc, 16) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
			result[index] = last;
		}
		return result;
	}

	/**
	 * Reads the first min(length, 64) characters back to front and ends a piece whenever the low
	 * bit of a state value is 0; joining the pieces gives the reversed text, and null input gives
	 * an empty array.
	 */
	public String[] splitByParity(String text) {
		int state = seed;
		int bitCount = Integer.bitCount(state);
		int acc = 950663479;
		int mix = bitCount ^ 0x38a9f937;
		if (text == null) {
			text = "";
		}
		int limit = Math.min(text.length(), 64);
		List<String> parts = new ArrayList<String>();
		StringBuilder current = new StringBuilder();
		for (int index = 0; index < limit; index++) {
			char ch = text.charAt(limit - 1 - index);
			int step = state - ((acc + mix) * 351 - (mix + ch));
			acc -= step << (ch & 0x1f) ^ acc >> (step & 0x1f);
			int remaining = 2;
			do {
				// Compares bitCount(mix) ^ step with exactly 7.
				if ((Integer.bitCount(mix) ^ step) != 7) {
					acc -= acc ^ step ^ (seed + acc) * 745;
				} else {
					step -= (step | acc) ^ step & 0x34a;
				}
			} while (--remaining > 0);
			int product = step + (acc * step - (acc - seed));
			for (int left = 1; left >= 0; left--) {
				// A NUL character (0) zeroes mix here, and the second pass keeps it zero.
				mix *= ch;
				acc = acc - product + (Integer.lowestOneBit(left) ^ mix);
			}
			state = product + (mix - acc);
			current.append(ch);
			if (((Integer.rotateLeft(acc, 2) ^ state ^ mix) & 1) == 0) {
				parts.add(current.toString());
				current = new StringBuilder();
			}
		}
		if (current.length() > 0) parts.add(current.toString());
		return parts.toArray(new String[parts.size()]);
	}

	/**
	 * Same scaling formula as scaleDoubles (factor 1..128 over |mix| + 1), but the value's bits
	 * never enter the mixing, so factor and divisor depend only on seed and the element's
	 * position.
	 */
	public double[] scaleDoublesAlt(double[] vals) {
		int state = seed;
		int reversed = Integer.reverse(state);
		int acc = 950664000;
		int mix = reversed ^ 0x38a9fb40;
		int count = (vals == null) ? 0 : Math.min(vals.length, 32);
		double[] result = new double[count];
		for (int index = 0; index < count; index++) {
			Double.doubleToLongBits(vals[index]);
			int base = acc ^ (acc + mix) * 129;
			int rotated = Integer.rotateRight(mix, seed & 0x1f);
			mix = rotated ^ rotated << (rotated & 0x1f);
			int remaining = 4;
			do {
				if ((state + mix) * 989 == state) {
					state ^= state ^ mix;
				} else {
					state -= Integer.rotateRight(state, mix & 0x1f);
				}
			} while (--remaining > 0);
			acc = base - ((state << (mix & 0x1f)) + state * mix);
			result[index] = vals[index] * (((Integer.rotateLeft(acc, 5) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
		}
		return result;
	}

	/**
	 * Scaling variant where the value's low 32 bits feed the mixing and state is reset from bits +
	 * acc after each element, so the next element's scaling depends on this element's bit pattern.
	 */
	public double[] scaleDoublesB(double[] src) {
		int state = seed;
		int reversed = Integer.reverse(state);
		int acc = 950664290;
		int mix = reversed ^ 0x38a9fc62;
		int count = (src == null) ? 0 : Math.min(src.length, 32);
		double[] out = new double[count];
		for (int index = 0; index < count; index++) {
			int bits = (int) Double.doubleToLongBits(src[index]);
			for (int round = 0; round < 2; round++) {
				int sum = acc + ((acc ^ mix) + (acc + mix));
				acc = sum - (sum + state ^ Integer.rotateLeft(mix, sum & 0x1f));
			}
			int remaining = 4;
			// Body runs four times (remaining 4 down to 1).
			do {
				state += (acc + seed) * 793 - (acc ^ seed);
				mix -= (acc >>> (state & 0x1f)) + (acc >> (seed & 0x1f));
			} while (--remaining > 0);
			int step = state + (Integer.rotateRight(mix, bits & 0x1f) + (state ^ acc));
			mix -= step ^ Integer.reverse(step) ^ (mix ^ acc);
			state = (bits + acc) * 641;
			out[index] = src[index] * (((Integer.rotateLeft(acc, 16) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
		}
		return out;
	}

	/**
	 * Reads the first min(length, 64) characters back to front and cuts when the low bit of
	 * ((rotateLeft(acc, 31) - mix) ^ state) is 0; cuts come from state bits, and whitespace gets
	 * no special treatment. Joining the pieces gives the reversed text.
	 */
	public List<String> splitWords(String s) {
		int state = seed;
		int bitCount = Integer.bitCount(state);
		int acc = 950663722;
		int mix = bitCount ^ 0x38a9fa2a;
		if (s == null) {
			s = "";
		}
		int limit = Math.min(s.length(), 64);
		List<String> words = new ArrayList<String>();
		StringBuilder current = new StringBuilder();
		for (int index = 0; index < limit; index++) {
			char ch = s.charAt(limit - 1 - index);
			for (int left = 0; left >= 0; left--) {
				if (Integer.rotateRight(state, left & 0x1f) == state) {
					state += mix + ch - (mix + acc);
				} else {
					acc = mix * mix;
				}
			}
			state ^= Integer.rotateLeft(state, acc & 0x1f) ^ (state ^ acc);
			int step = mix - (state + acc + (Integer.highestOneBit(ch) ^ acc));
			Integer.rotateRight(step, step & 0x1f);
			for (int round = 0; round < 3; round++) {
				// Each round subtracts state >>> (seed & 31) from state; with seed's low five bits
				// 0 this zeroes state in the first round, and the default seed gives a shift of 7.
				state -= state >>> (0x1f & seed);
			}
			acc = acc + (acc - seed) + ((state | step) ^ state & 0x1cb);
			mix = step + (state - ch ^ acc * acc);
			current.append(ch);
			if (((Integer.rotateLeft(acc, 31) - mix ^ state) & 1) == 0) {
				words.add(current.toString());
				current = new StringBuilder();
			}
		}
		if (current.length() > 0) {
			words.add(current.toString());
		}
		return words;
	}

	/**
	 * Checks the first 32 elements and records an index whenever a value derived from the running
	 * state equals target, keeping the last such index. It never compares arr[index] with target
	 * directly, and returns -1 when nothing matches or the array is null or empty.
	 */
	public int indexOfMatch(int[] arr, int target) {
		int mixed = seed ^ target;
		int bitCount = Integer.bitCount(mixed);
		int acc = 950663957;
		int mix = bitCount ^ 0x38a9fb15;
		int count = (arr == null) ? 0 : Math.min(arr.length, 32);
		int found = -1;
		for (int index = 0; index < count; index++) {
			int value = arr[index];
			int step = mixed + (Integer.reverseBytes(seed) ^ mixed);
			if ((step ^ step) <= acc) {
				step -= value + mix - (mix - acc);
				acc += seed + step ^ acc * mix;
			} else {
				mix -= (Integer.lowestOneBit(step) ^ step) + (mix - seed);
			}
			int folded = step ^ ((acc | acc) ^ acc & 0x190);
			mix -= (acc >>> (mix & 0x1f)) - ((mix | mix) ^ mix & 0x133);
			int remaining = 3;
			do {
				int next = folded - ((Integer.highestOneBit(seed) ^ folded) - Integer.rotateRight(acc, folded & 0x1f));
				folded = next - (acc - seed ^ next - mix);
			} while (--remaining > 0);
			int shifted = folded + (folded >>> (mix & 0x1f));
			mixed = shifted - (seed + shifted);
			// Parsed as ((rotateLeft(acc, 20) - mix) ^ mixed) == target.
			if ((Integer.rotateLeft(acc, 20) - mix ^ mixed) == target) {
				found = index;
			}
		}
		return found;
	}

	/**
	 * Generates min(64, max(0, length)) longs from seed and length, so a negative length gives an
	 * empty list. length also seeds mixed, so a shorter request need not be a prefix of a longer
	 * one.
	 */
	public List<Long> longSequence(int length) {
		int mixed = seed ^ length;
		int reversed = Integer.reverse(mixed);
		int acc = 950663934;
		int mix = reversed ^ 0x38a9fafe;
		List<Long> out = new ArrayList<Long>();
		int limit = Math.min(64, Math.max(0, length));
		for (int index = 0; index < limit; index++) {
			for (int round = 0; round < 3; round++) {
				// acc ^ (x ^ acc) leaves x, so each round sets acc to the bit-reversed index.
				acc ^= Integer.reverse(index) ^ acc;
				mixed = mixed + mix ^ (seed ^ acc);
			}
			int rotated = acc ^ Integer.rotateRight(acc, mixed & 0x1f);
			acc = rotated + (Integer.bitCount(rotated) ^ mixed ^ (Integer.reverseBytes(index) ^ mixed));
			mixed = (mixed ^ mix * acc) + (acc + index - Integer.rotateLeft(mix, seed & 0x1f));
			mix ^= mixed * index ^ (Integer.reverseBytes(mix) ^ acc);
			int remaining = 4;
			do {
				int step = acc - ((mixed + mixed) * 811 + (mixed + acc));
				acc = step + (step + remaining) * 931;
			} while (--remaining > 0);
			// Parsed as ((long) ((rotateLeft(acc, 9) + mix) ^ mixed) << 32) ^ (acc & 0xffffffffL);
			// the mask keeps acc's sign out of the high half.
			out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 9) + mix ^ mixed) << 32 ^ acc & 0xffffffffL));
		}
		return out;
	}

	/**
	 * Bucket grouping with 16 buckets (keys 0..15) that visits the first 32 elements from the last
	 * back to the first, so each list holds masked values in reverse input order.
	 */
	public Map<Integer, List<Integer>> bucketIntsModSixteen(int[] arr) {
		int state = seed;
		int bitCount = Integer.bitCount(state);
		int acc = 950663421;
		int mix = bitCount ^ 0x38a9f8fd;
		int count = arr == null ? 0 : Math.min(arr.length, 32);
		Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
		for (int index = 0; index < count; index++) {
			int value = arr[count - 1 - index];
			int base = mix + Integer.rotateLeft(state, acc & 0x1f);
			int step = acc - (Integer.reverseBytes(state) ^ base);
			int doubled = base + base;
			int sel = doubled & 3;
			if (sel == 0) {
				base -= (step + state) * 355;
			} else if (sel == 1) {
				step = base * base;
			} else if (sel == 2) {
				step -= (step | step) ^ step & 0x172 ^ step - step;
			} else {
				base -= doubled * 43 + step * step;
			}
			acc = step + (step * value + seed * state);
			mix = base ^ (base * state ^ acc + base);
			// 16 is a power of two, so % 16 on the non-negative masked value equals its low four
			// bits.
			int bucket = ((Integer.rotateLeft(acc, 10) ^ state ^ mix) & 0x7fffffff) % 16;
			List<Integer> slot = buckets.get(bucket);
			if (slot == null) {
				slot = new ArrayList<Integer>();
				buckets.put(bucket, slot);
			}
			slot.add(value ^ mix);
		}
		return buckets;
	}

	/**
	 * Hashes the first min(length, 64) characters back to front into one int, starting from
	 * extraSeed ^ seed; null text hashes like "".
	 */
	public int hashWithSeed(String text, int extraSeed) {
		int mixed = extraSeed ^ seed;
		int reversed = Integer.reverse(mixed);
		int acc = 950663378;
		int state = reversed ^ 0x38a9f8d2;
		if (text == null) {
			text = "";
		}
		int limit = Math.min(text.length(), 64);
		for (int index = 0; index < limit; index++) {
			char ch = text.charAt(limit - 1 - index);
			Integer.reverse(seed);
			Integer.reverseBytes(seed);
			for (int round = 0; round < 2; round++) {
				state = state * acc ^ mixed * acc;
			}
			int step = mixed ^ acc - acc;
			acc += step & 0x19a ^ (seed | step);
			// mixed is rebuilt from state and the character each step, so the result depends
			// directly on the last character processed, the string's first.
			mixed = state ^ ch;
			state += ch + acc;
		}
		// Parsed as (rotateLeft(acc, 31) + state) ^ mixed.
		return Integer.rotateLeft(acc, 31) + state ^ mixed;
	}

	/**
	 * Reverse-order splitter that cuts after a character when bit 2 of ((rotateLeft(folded + state
	 * + folded, 5) + acc) ^ state) is zero; joined pieces give the reversed text, and null gives
	 * an empty list.
	 */
	public List<String> splitOnMask(String src) {
		int state = seed;
		int acc = 0x38a9fa99 ^ Integer.reverse(state);
		if (src == null) {
			src = "";
		}
		int limit = Math.min(src.length(), 64);
		List<String> parts = new ArrayList<String>();
		StringBuilder builder = new StringBuilder();
		for (int index = 0; index < limit; index++) {
			char ch = src.charAt(limit - 1 - index);
			Integer.rotateRight(acc, seed & 0x1f);
			int step = acc - seed ^ state + ch;
			// The test fails only when state equals 2 * ch in wrapped arithmetic.
			if (state - ch != ch) {
				state = (Integer.highestOneBit(step) ^ step) + (step + step) * 241;
				step = step - ch - (step >> (acc & 0x1f));
			} else {
				acc -= acc - acc;
			}
			// Parsed as (seed | state) ^ (state & 0x28b).
			int masked = (seed | state) ^ state & 0x28b;
			int rotated = Integer.rotateLeft(step, state & 0x1f) ^ masked;
			int folded = rotated - seed - seed * state;
			builder.append(ch);
			if (((Integer.rotateLeft(folded + (state + folded), 5) + acc ^ state) & 4) == 0) {
				parts.add(builder.toString());
				builder = new StringBuilder();
			}
		}
		if (builder.length() > 0) parts.add(builder.toString());
		return parts;
	}

	/**
	 * Forward-order splitter that cuts when bit 2 of (rotateLeft(step, 5) ^ state ^ acc) is zero;
	 * joining the pieces gives back the first min(length, 64) characters unchanged.
	 */
	public List<String> splitOnMaskAlt(String inp) {
		int state = seed;
		int acc = 0x38a9fb66 ^ Integer.reverseBytes(state);
		if (inp == null) {
			inp = "";
		}
		int limit = Math.min(inp.length(), 64);
		List<String> parts = new ArrayList<String>();
		StringBuilder builder = new StringBuilder();
		for (int index = 0; index < limit; index++) {
			char ch = inp.charAt(index);
			int step = state >>> (seed & 0x1f);
			for (int round = 0; round < 3; round++) {
				// reverseBytes moves the char's bytes to the top of the word; 'A' (0x41) becomes
				// 0x41000000.
				state -= Integer.reverseBytes(ch) ^ state;
				step = acc - state;
			}
			state = (state ^ (step ^ state) + (state ^ seed)) + (acc - ch ^ seed * step);
			acc ^= Integer.reverse(acc) ^ state;
			builder.append(ch);
			if (((Integer.rotateLeft(step, 5) ^ state ^ acc) & 4) == 0) {
				parts.add(builder.toString());
				builder = new StringBuilder();
			}
		}
		if (builder.length() > 0) parts.add(builder.toString());
		return parts;
	}

	/**
	 * Maps the first 32 values to derived ints in input order with no sorting; state and acc carry
	 * over, so each output depends on its value and all earlier values.
	 */
	public int[] mixIntArray(int[] values) {
		int state = seed;
		int acc = Integer.reverse(state) ^ 0x38a9f95a;
		int count = values == null ? 0 : Math.min(values.length, 32);
		int[] out = new int[count];
		for (int index = 0; index < count; index++) {
			int value = values[index];
			int step = acc ^ seed * acc;
			for (int round = 0; round < 2; round++) {
				step -= (Integer.reverseBytes(step) ^ 0x38a9f95a) + (step - seed);
			}
			int folded = state ^ (step & 0x54 ^ (value | step) ^ state + state);
			int squared = folded - folded * folded;
			// Unsigned shift by squared's own low five bits; when those bits are 0, acc equals
			// squared.
			acc = squared >>> (squared & 0x1f);
			state = squared + (Integer.bitCount(acc) ^ acc);
			// Parsed as (rotateLeft(constant, 20) + acc) ^ state.
			out[index] = Integer.rotateLeft(950663514, 20) + acc ^ state;
		}
		return out;
	}

	/**
	 * Straight-line mix of x with seed; equal inputs always give equal results.
	 */
	public int mixIntSimple(int x) {
		int mixed = seed ^ x;
		int acc = 0x38a9fa47 ^ Integer.reverseBytes(mixed);
		for (int round = 0; round < 3; round++) {
		}
		int step = mixed + acc - mixed * mixed;
		int rotated = Integer.rotateRight(acc - (acc + step), x & 0x1f);
		// Parsed as (mixed + (mixed + step) * 671) ^ (rotateLeft(step, 6) + rotated).
		return mixed + (mixed + step) * 671 ^ Integer.rotateLeft(step, 6) + rotated;
	}

	/**
	 * Map variant whose suffix mixes the key's hashCode with acc and mix, both carried across
	 * entries, so it depends on the key and its position; key shape and null handling match the
	 * other map methods.
	 */
	public Map<String, String> prefixMapHash(Map<String, String> source, String prefix) {
		int reversed = Integer.reverse(seed);
		int acc = 950663904;
		int mix = reversed ^ 0x38a9fae0;
		Map<String, String> ret = new LinkedHashMap<String, String>();
		if (source == null) return ret;
		String keyPrefix = prefix == null ? "" : prefix;
		for (Map.Entry<String, String> entry : source.entrySet()) {
			String keyText = String.valueOf(entry.getKey());
			int hash = keyText.hashCode();
			mix ^= seed + acc;
			int base = acc + hash;
			for (int round = 0; round < 4; round++) {
				// base is fixed inside the loop, so acc grows by four times (reverse(base) ^
				// base), wrapping on overflow.
				acc += Integer.reverse(base) ^ base;
			}
			int folded = base - ((hash | base) ^ base & 0x104) + (acc + acc + (seed + acc));
			ret.put(keyPrefix + keyText + Integer.toHexString(Integer.rotateLeft(acc, 22) ^ folded ^ mix),
					String.valueOf(entry.getValue()));
		}
		return ret;
	}

	/**
	 * Reads the first min(length, 64) characters back to front and adds 1 to 4 (mix's low two bits
	 * plus one) to one of 12 counters chosen by state, so the counters sum to between limit and 4
	 * * limit; null or empty text gives twelve zeros.
	 */
	public int[] countCharBuckets(String s) {
		int state = seed;
		int reversed = Integer.reverseBytes(state);
		int acc = 950663688;
		int mix = reversed ^ 0x38a9fa08;
		if (s == null) {
			s = "";
		}
		int limit = Math.min(s.length(), 64);
		int[] counters = new int[12];
		for (int index = 0; index < limit; index++) {
			char ch = s.charAt(limit - 1 - index);
			int step = state - ((seed | state) ^ state & 0x1d1);
			// Shift binds tighter than <, so this is (step >> (acc & 31)) < 19; a negative step
			// stays negative under arithmetic shift and always passes.
			if (step >> (acc & 0x1f) < 19) {
				step ^= (step | ch) ^ step & 0x1ba;
				acc ^= Integer.rotateRight(acc, ch & 0x1f);
			} else {
				mix = Integer.rotateLeft(step, ch & 0x1f) - (mix ^ Integer.reverseBytes(seed));
			}
			mix -= acc - ch - (step + mix);
			state = step - (((step | mix) ^ step & 0x335) - Integer.rotateRight(step, step & 0x1f));
			// state * state wraps and can be negative, which passes the test.
			if (state * state < acc) {
				acc = ch + state + ((seed | mix) ^ mix & 0x2ec);
			} else {
				mix -= state * mix;
			}
			// Masking then % 12 gives an index 0..11, keeping the write inside the array.
			counters[((Integer.rotateLeft(acc, 6) ^ state ^ mix) & 0x7fffffff) % 12] += (mix & 3) + 1;
		}
		return counters;
	}

	/**
	 * Forward-order counterpart with 10 counters; each character adds 1..4 to the slot picked by
	 * ((rotateLeft(acc, 15) - mix) ^ state) masked non-negative modulo 10.
	 */
	public int[] countCharBucketsAlt(String input) {
		int state = seed;
		int bitCount = Integer.bitCount(state);
		int acc = 950663434;
		int mix = bitCount ^ 0x38a9f90a;
		if (input == null) {
			input = "";
		}
		int limit = Math.min(input.length(), 64);
		int[] counts = new int[10];
		for (int index = 0; index < limit; index++) {
			char ch = input.charAt(index);
			// The wrapped product is signed, so every negative product passes the test against ch
			// (0..65535).
			if ((acc + acc) * 919 <= ch) {
				int inner = acc ^ (Integer.highestOneBit(acc) ^ mix) - acc * acc;
				acc = inner ^ inner + state;
			} else {
				mix -= seed ^ state;
			}
			acc = mix - acc ^ state - ch;
			int step = state + Integer.rotateRight(mix, seed & 0x1f);
			state = step ^ acc - mix - acc * step;
			counts[((Integer.rotateLeft(acc, 15) - mix ^ state) & 0x7fffffff) % 10] += (mix & 3) + 1;
		}
		return counts;
	}

	/**
	 * first and second enter only as first ^ second ^ seed, so swapping them, or XORing both with
	 * the same mask, gives the same result.
	 */
	public int mixPair(int first, int second) {
		int mixed = first ^ second ^ seed;
		Integer.bitCount(mixed);
		int acc = 950663979;
		for (int round = 0; round < 2; round++) {
			int step = acc - (Integer.rotateRight(mixed, mixed & 0x1f) - mixed * mixed);
			acc = step - (Integer.rotateRight(step, round & 0x1f) + (Integer.reverse(round) ^ step));
		}
		int state = mixed ^ mixed + acc;
		Integer.rotateLeft(acc, state & 0x1f);
		int scaled = (seed + state) * 695;
		// left runs 3 down to 0 and state becomes scaled - left, so after the last round state
		// equals scaled.
		for (int left = 3; left >= 0; left--) {
			scaled -= state << (state & 0x1f) ^ ((seed | state) ^ state & 0x279);
			state = scaled - left;
		}
		int shift = acc & 0x1f;
		int tail = scaled - ((acc ^ state) + Integer.rotateLeft(state, shift));
		// Parsed as state ^ rotateLeft(acc + rotateLeft(acc, shift), 27) ^ tail.
		return state ^ Integer.rotateLeft(acc + Integer.rotateLeft(acc, shift), 27) ^ tail;
	}

	/**
	 * Reverse-order splitter that cuts when bit 1 of (rotateLeft(acc, 28) ^ state ^ mix) is zero;
	 * joined pieces give the first min(length, 64) characters reversed, and null input gives an
	 * empty array.
	 */
	public String[] splitBitmask(String str) {
		int state = seed;
		int reversed = Integer.reverse(state);
		int acc = 950663372;
		int mix = reversed ^ 0x38a9f8cc;
		if (str == null) {
			str = "";
		}
		int limit = Math.min(str.length(), 64);
		List<String> chunks = new ArrayList<String>();
		StringBuilder current = new StringBuilder();
		for (int index = 0; index < limit; index++) {
			char ch = str.charAt(limit - 1 - index);
			int step = mix + (state + ch + Integer.rotateRight(state, acc & 0x1f));
			state += Integer.rotateRight(step, ch & 0x1f);
			mix = step ^ (state ^ ch);
			Integer.reverse(mix);
			for (int round = 0; round < 4; round++) {
				// acc and state are fixed inside this loop, so mix gains four times
				// rotateRight(acc, state & 31).
				mix += Integer.rotateRight(acc, state & 0x1f);
			}
			for (int left = 2; left >= 0; left--) {
				if ((Integer.lowestOneBit(mix) ^ acc) < acc) {
					state ^= mix * acc + (acc - state);
				} else {
					state += seed * mix - (acc >>> (left & 0x1f));
				}
			}
			acc -= Integer.rotateRight(state, seed & 0x1f);
			current.append(ch);
			if (((Integer.rotateLeft(acc, 28) ^ state ^ mix) & 2) == 0) {
				chunks.add(current.toString());
				current = new StringBuilder();
			}
		}
		if (current.length() > 0) chunks.add(current.toString());
		return chunks.toArray(new String[chunks.size()]);
	}

	/**
	 * Same contract as indexOfMatch with different mixing: returns the last index among the first
	 * 32 whose derived value rotateLeft(acc, 29) ^ mixed ^ mix equals target, or -1.
	 */
	public int findIndex(int[] arr, int target) {
		int mixed = seed ^ target;
		int bitCount = Integer.bitCount(mixed);
		int acc = 950664258;
		int mix = bitCount ^ 0x38a9fc42;
		int count = arr == null ? 0 : Math.min(arr.length, 32);
		int found = -1;
		for (int index = 0; index < count; index++) {
			int value = arr[index];
			int shift = acc & 0x1f;
			int step = ((acc | mixed) ^ acc & 0x331) - Integer.rotateRight(mixed, shift);
			int folded = step - ((step >> shift) - ((mix | acc) ^ mix & 0x13f)) + mix * acc;
			acc ^= mix * folded;
			// Signed comparison of a wrapped difference.
			if (acc - seed >= folded) {
				int rotated = folded + Integer.rotateLeft(mix, folded & 0x1f);
				mixed = rotated - ((mix << (acc & 0x1f)) + Integer.rotateRight(rotated, value & 0x1f));
			} else {
				mixed = folded + acc * folded;
			}
			if ((Integer.rotateLeft(acc, 29) ^ mixed ^ mix) == target) {
				found = index;
			}
		}
		return found;
	}

	/**
	 * Map variant whose suffix folds the key's hashCode in through mix, which chains across
	 * entries, while state advances by seed plus a bit-count term; key shape and null handling
	 * match the other map methods.
	 */
	public Map<String, String> tagMapKeys(Map<String, String> source, String prefix) {
		int state = seed;
		int bitCount = Integer.bitCount(state);
		int acc = 950664262;
		int mix = bitCount ^ 0x38a9fc46;
		Map<String, String> outMap = new LinkedHashMap<String, String>();
		if (source == null) {
			return outMap;
		}
		String keyPrefix = prefix == null ? "" : prefix;
		for (Map.Entry<String, String> entry : source.entrySet()) {
			String keyText = String.valueOf(entry.getKey());
			int hash = keyText.hashCode();
			// Rotation then & 3 gives 0..3; the final else handles 2 and 3.
			int sel = Integer.rotateLeft(mix, seed & 0x1f) & 3;
			if (sel == 0) {
				mix ^= state - hash;
			} else if (sel == 1) {
				mix ^= state - seed ^ (Integer.reverse(hash) ^ mix);
			} else {
				mix -= (state + seed) * 143 + (seed ^ state);
			}
			Integer.rotateLeft(acc, seed & 0x1f);
			int bits = Integer.bitCount(mix) ^ state;
			state = state + seed + bits;
			int diff = mix - hash;
			// diff ^ (diff ^ mix) equals mix, so acc takes mix's value.
			acc = diff ^ (diff ^ mix);
			outMap.put(keyPrefix + keyText + Integer.toHexString(Integer.rotateLeft(acc, 29) ^ state ^ mix),
					String.valueOf(entry.getValue()));
		}
		return outMap;
	}

	/**
	 * Reverse-order splitter that cuts when bits 0 and 2 of ((rotateLeft(constant, 6) - acc) ^
	 * state) are both zero; joined pieces give the reversed text.
	 */
	public String[] splitReversedChunks(String s) {
		int state = seed;
		int acc = Integer.bitCount(state) ^ 0x38a9fa71;
		if (s == null) {
			s = "";
		}
		int limit = Math.min(s.length(), 64);
		List<String> parts = new ArrayList<String>();
		StringBuilder builder = new StringBuilder();
		for (int index = 0; index < limit; index++) {
			char ch = s.charAt(limit - 1 - index);
			int shifted = acc >>> (acc & 0x1f);
			int step = state ^ (acc + ch) * 519 - shifted;
			// sel depends only on seed, so every character in one call takes the same branch.
			int sel = (950663793 + seed) * 633 & 3;
			if (sel == 0) {
				step -= (acc | step) ^ acc & 0x358;
			} else if (sel == 1) {
				acc -= shifted;
			} else if (sel == 2) {
				shifted = 950663793 + step;
				acc -= shifted;
			} else {
				step = acc ^ ch;
			}
			int folded = step ^ seed * acc - (step + acc);
			state = folded + (950663793 >> (folded & 0x1f));
			builder.append(ch);
			if (((Integer.rotateLeft(950663793, 6) - acc ^ state) & 5) == 0) {
				parts.add(builder.toString());
				builder = new StringBuilder();
			}
		}
		if (builder.length() > 0) {
			parts.add(builder.toString());
		}
		return parts.toArray(new String[parts.size()]);
	}

	/**
	 * Maps the first 32 bytes to new bytes from salt ^ seed and running state; output length is
	 * min(length, 32), and a null array gives an empty one.
	 */
	public byte[] mixBytes(byte[] data, int salt) {
		int mixed = salt ^ seed;
		int bitCount = Integer.bitCount(mixed);
		int acc = 950663450;
		int mix = bitCount ^ 0x38a9f91a;
		int count = data == null ? 0 : Math.min(data.length, 32);
		byte[] out = new byte[count];
		for (int index = 0; index < count; index++) {
			byte value = data[index];
			mixed = mix - mixed - (acc << (mixed & 0x1f));
			// value is sign-extended to int, and XOR with a non-zero value changes some bit, so
			// non-zero bytes take this branch and zero bytes the else.
			if ((mixed ^ value) != mixed) {
				mix ^= acc - value ^ mix - acc;
				mixed += (mixed + mix) * 985;
			} else {
				acc += (mix << (value & 0x1f)) + ((mix | mixed) ^ mix & 0x188);
			}
			acc += mixed - seed;
			int remaining = 4;
			do {
				// The ternary is evaluated anew on each of the four passes, subtracting mix >>>
				// (seed & 31) unless the wrapped product equals exactly 10.
				mixed -= (acc + mixed) * 307 != 10 ? mix >>> (seed & 0x1f)
						: (Integer.reverseBytes(remaining) ^ mixed) + (Integer.reverseBytes(remaining) ^ mixed);
			} while (--remaining > 0);
			mix += Integer.rotateRight(acc, acc & 0x1f) - (seed + mix);
			// The byte cast keeps only the low 8 bits of rotateLeft(acc, 3) ^ mixed ^ mix.
			out[index] = (byte) (Integer.rotateLeft(acc, 3) ^ mixed ^ mix);
		}
		return out;
	}

	/**
	 * Two-int mix where first also enters on its own, through Integer.reverse(first) and first |
	 * mixed, so unlike mixPair, swapping the arguments is not guaranteed to give the same result.
	 */
	public int mixPairAlt(int first, int second) {
		int mixed = second ^ first ^ seed;
		int base = Integer.reverse(mixed) ^ 0x38a9fc81;
		int step = base + (((seed | 0x38a9fc81) ^ 0x81) + (Integer.reverse(first) ^ base)) ^ seed * mixed;
		int next = 950664321 - ((mixed | step) ^ mixed & 0x1e3);
		int bits = Integer.bitCount(mixed) ^ mixed;
		int acc = next - (bits ^ next + seed);
		int gap = acc - step;
		if (gap >= 9) {
			acc -= gap;
			mixed += (mixed ^ seed) + (acc ^ step);
		} else {
			step -= (Integer.highestOneBit(step) ^ mixed) - ((first | mixed) ^ mixed & 0xe8);
		}
		for (int round = 0; round < 4; round++) {
			if (Integer.rotateRight(acc, mixed & 0x1f) != mixed) {
				acc ^= ((acc | step) ^ acc & 0x1ce) + (acc + acc);
			} else {
				mixed = Integer.bitCount(round) ^ step;
			}
		}
		// Parsed as (rotateLeft(acc, 20) - step) ^ mixed.
		return Integer.rotateLeft(acc, 20) - step ^ mixed;
	}

	/**
	 * Derives one int per input among the first 32 and sorts them in place with selection sort,
	 * ascending unless descending is true; the result is a new array of derived values.
	 */
	public int[] sortIntsSelection(int[] src, boolean descending) {
		int state = seed;
		int acc = 0x38a9fb4b ^ Integer.bitCount(state);
		int count = src == null ? 0 : Math.min(src.length, 32);
		int[] out = new int[count];
		for (int index = 0; index < count; index++) {
			int value = src[index];
			int step = acc ^ value;
			// acc - value equals acc only when value is 0, so every non-zero value takes this
			// branch.
			if (acc - value != acc) {
				acc -= step ^ acc;
				step = acc - value;
			} else {
				acc -= Integer.rotateLeft(step, step & 0x1f);
			}
			int folded = step - Integer.rotateRight(step, acc & 0x1f);
			state = state - (state >>> (value & 0x1f)) - (acc - seed - (folded - acc));
			// Parsed as (rotateLeft(folded, 16) - acc) ^ state.
			out[index] = Integer.rotateLeft(folded, 16) - acc ^ state;
		}
		// selection sort
		for (int pos = 0; pos < count; pos++) {
			int best = pos;
			for (int j = pos + 1; j < count; j++) {
				// Strict comparison keeps the earliest extreme as best; the swap below also runs
				// when best equals pos, leaving the array as it was.
				if (descending ? out[j] > out[best] : out[j] < out[best]) {
					best = j;
				}
			}
			int swap = out[pos];
			out[pos] = out[best];
			out[best] = swap;
		}
		return out;
	}

	/**
	 * Encodes the first min(length, 64) characters back to front, one output character in 32..95
	 * per input, so the first output character comes from charAt(limit - 1); null gives "".
	 */
	public String encodePrintableReversed(String s) {
		int state = seed;
		int bitCount = Integer.bitCount(state);
		int acc = 950664064;
		int mix = bitCount ^ 0x38a9fb80;
		if (s == null) {
			s = "";
		}
		int limit = Math.min(s.length(), 64);
		StringBuilder builder = new StringBuilder();
		for (int index = 0; index < limit; index++) {
			char ch = s.charAt(limit - 1 - index);
			int[] parts = new int[3];
			acc -= Integer.rotateRight(mix, seed & 0x1f);
			mix += (state | mix) ^ state & 0xf2;
			parts[0] = seed + state;
			parts[1] = (mix | state) ^ mix & 0x321;
			parts[2] = state >>> (acc & 0x1f);
			for (int part = 0; part < 3; part++) {
				acc -= Integer.highestOneBit(acc) ^ state ^ ((parts[part] | acc) ^ acc & 0x394);
			}
			for (int round = 0; round < 3; round++) {
				// The left shift is signed and can wrap negative, which passes the < 28 test.
				if (state << (state & 0x1f) < 28) {
					acc ^= acc - state;
				} else {
					state ^= mix - acc - (Integer.lowestOneBit(round) ^ mix);
				}
			}
			// The character enters state only here, yet state feeds this output and all later
			// ones.
			state -= mix - ch;
			builder.append((char) (((Integer.rotateLeft(acc, 10) + mix ^ state) & 0x3f) + 32));
		}
		return builder.toString();
	}

	/**
	 * Bucket grouping with 8 buckets (keys 0..7), reading forward and storing value ^ mix; only
	 * non-empty buckets appear, in ascending key order.
	 */
	public Map<Integer, List<Integer>> groupIntsByModEight(int[] values) {
		int state = seed;
		int bitCount = Integer.bitCount(state);
		int acc = 950663542;
		int mix = bitCount ^ 0x38a9f976;
		int count = values == null ? 0 : Math.min(values.length, 32);
		Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
		for (int index = 0; index < count; index++) {
			int value = values[index];
			int diff = state - seed;
			int sel = diff & 3;
			if (sel == 0) {
				mix ^= state + value + (acc + value);
			} else if (sel == 1) {
				state = Integer.rotateLeft(mix, state & 0x1f);
			} else if (sel == 2) {
				acc += mix * mix - (state ^ mix);
			} else if (sel == 3) {
				acc ^= acc - value;
			} else {
				acc += Integer.rotateLeft(mix, state & 0x1f) - (state + state) * 403;
			}
			int remaining = 3;
			do {
				if (acc - remaining <= remaining) {
					acc = acc & 0x1aa ^ (seed | acc);
				} else {
					mix = Integer.rotateRight(mix, mix & 0x1f) ^ acc + remaining;
				}
			} while (--remaining > 0);
			int shifted = acc + (acc << (mix & 0x1f));
			int masked = shifted & 0xa0 ^ (shifted | value);
			mix += Integer.lowestOneBit(mix) ^ mix ^ state - value;
			acc = (mix >>> (state & 0x1f)) + ((masked ^ masked) + (masked & 0x12 ^ (masked | value)));
			// For the non-negative masked value, % 8 equals its low three bits.
			int bucket = ((Integer.rotateLeft(acc, 19) - mix ^ state) & 0x7fffffff) % 8;
			List<Integer> bucketList = buckets.get(bucket);
			if (bucketList == null) {
				bucketList = new ArrayList<Integer>();
				buckets.put(bucket, bucketList);
			}
			bucketList.add(value ^ mix);
		}
		return buckets;
	}

	/**
	 * Another last-match search over the first 32 elements; the value compared with target is
	 * (rotateLeft(acc, 25) - mix) ^ mixed, and -1 means no match.
	 */
	public int findMatchIndex(int[] arr, int target) {
		int mixed = seed ^ target;
		int reversed = Integer.reverse(mixed);
		int acc = 950663895;
		int mix = reversed ^ 0x38a9fad7;
		int count = arr == null ? 0 : Math.min(arr.length, 32);
		int found = -1;
		for (int index = 0; index < count; index++) {
			int value = arr[index];
			// Parsed as (mixed >>> (mixed & 31)) & 3.
			int sel = mixed >>> (mixed & 0x1f) & 3;
			if (sel == 0) {
				mixed -= (acc ^ mix) + (mixed - value);
			} else if (sel == 1) {
				mixed -= ((value | mixed) ^ mixed & 0x12e) + (Integer.bitCount(mix) ^ mix);
			} else if (sel == 2) {
				acc ^= mixed * mixed;
			} else if (sel == 3) {
				acc ^= seed * acc ^ acc * mix;
			} else {
				mixed = acc + mix;
			}
			mix -= (acc + acc) * 233;
			int low = Integer.lowestOneBit(seed) ^ mix;
			acc ^= low - (mixed ^ seed);
			// mix - mix is zero, so mixed becomes rotateRight(acc, seed & 31).
			mixed = mix - mix + Integer.rotateRight(acc, seed & 0x1f);
			if (((acc | seed) ^ acc & 0x6a) <= acc) {
				mix += Integer.rotateLeft(acc, mix & 0x1f);
			} else {
				acc = mix * mixed - (mix >> (seed & 0x1f));
			}
			if ((Integer.rotateLeft(acc, 25) - mix ^ mixed) == target) {
				found = index;
			}
		}
		return found;
	}

	/**
	 * Runs value through mixSeed on a new Scrambler first, then mixes that result with seed, so
	 * the output depends on what mixSeed returns; the rest is int arithmetic.
	 */
	public int mixIntChained(int value) {
		int scrambled = new Scrambler().mixSeed(value);
		int mixed = seed ^ scrambled;
		int acc = Integer.reverseBytes(mixed) ^ 0x38a9f9c2;
		int base = 950663618 - (seed + 950663618 - (acc ^ mixed));
		int reversed = Integer.reverse(base) ^ base;
		int step = base ^ (reversed ^ acc >>> (seed & 0x1f));
		Integer.rotateLeft(step, seed & 0x1f);
		for (int round = 0; round < 4; round++) {
			acc ^= ((step | mixed) ^ step & 0x19b) + (mixed ^ acc);
		}
		int rotated = Integer.rotateRight(acc, scrambled & 0x1f);
		for (int round = 0; round < 3; round++) {
			if ((acc ^ rotated) >= 15) {
				acc += mixed - mixed;
			} else {
				acc = acc & 0x296 ^ (seed | acc) ^ ((mixed | mixed) ^ mixed & 0x23c);
			}
		}
		// Parsed as (rotateLeft(rotated, 12) + acc) ^ mixed.
		return Integer.rotateLeft(rotated, 12) + acc ^ mixed;
	}

	/**
	 * Counts the first 32 strings after trimming each and appending a tag from running state;
	 * equal tagged keys merge, so the counts sum to min(values.length, 32). Keys keep order of
	 * first appearance, and a null array gives an empty map.
	 */
	public Map<String, Integer> countTaggedStrings(String[] values) {
		int state = seed;
		int reversed = Integer.reverseBytes(state);
		int acc = 950663887;
		int mix = reversed ^ 0x38a9facf;
		int count = values == null ? 0 : Math.min(values.length, 32);
		Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
		for (int index = 0; index < count; index++) {
			String text = values[index];
			// A null element hashes as 0 and is counted under "" plus its tag.
			int hash = text == null ? 0 : text.hashCode();
			int step = mix + ((mix ^ state) - (mix >>> (mix & 0x1f)));
			mix = step + ((step >> (seed & 0x1f)) - (Integer.bitCount(acc) ^ state));
			int next;
			if (((state | hash) ^ state & 0x118) > 23) {
				next = state + ((Integer.reverseBytes(seed) ^ state) + (state + mix) * 49);
				acc += (seed ^ acc) + Integer.rotateRight(acc, hash & 0x1f);
			} else {
				next = state ^ Integer.rotateRight(acc, state & 0x1f);
			}
			int shift = mix & 0x1f;
			int sel = Integer.rotateRight(next, shift) & 3;
			int occurrences = 1;
			if (sel == 0) {
				next -= Integer.rotateLeft(mix, shift) ^ Integer.rotateRight(acc, hash & 0x1f);
			} else if (sel == 1) {
				acc = Integer.rotateRight(acc, next & 0x1f) ^ (seed + mix) * 831;
			} else {
				mix ^= acc * hash;
			}
			state = next + ((Integer.reverse(hash) ^ acc) + acc * acc);
			// trimmed text plus a one-hex-digit tag
			String tagged = (text == null ? "" : text.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 8) - mix ^ state) & 0x1f);
			// The tag value is 0..31, so its hex is "0" to "f" or "10" to "1f"; one string can get
			// different tags at different positions and be counted separately.
			Integer previous = counts.get(tagged);
			if (previous != null) {
				// Re-putting an existing key in a LinkedHashMap updates its count without moving
				// it.
				occurrences = 1 + previous.intValue();
			}
			counts.put(tagged, occurrences);
		}
		return counts;
	}

	/**
	 * Back-to-front printable encoding, one character in 32..95 per input character among the
	 * first 64; null gives "".
	 */
	public String encodePrintableAlt(String s) {
		int reversed = Integer.reverseBytes(seed);
		int acc = 950663737;
		int mix = reversed ^ 0x38a9fa39;
		if (s == null) {
			s = "";
		}
		int limit = Math.min(s.length(), 64);
		StringBuilder builder = new StringBuilder();
		for (int index = 0; index < limit; index++) {
			char ch = s.charAt(limit - 1 - index);
			acc ^= mix + seed;
			int step = (seed | acc) ^ acc & 0x2a3 ^ (acc + ch) * 821;
			int remaining = 2;
			do {
				if (step - step < 16) {
					step -= ((step | mix) ^ step & 0x379) + (mix >>> (seed & 0x1f));
				} else {
					mix ^= mix - mix ^ (Integer.bitCount(step) ^ acc);
				}
			} while (--remaining > 0);
			int shift = step & 0x1f;
			// rotateRight then & 3 gives 0..3; the final else handles 3.
			int sel = Integer.rotateRight(step, shift) & 3;
			if (sel == 0) {
				acc = Integer.rotateLeft(mix, seed & 0x1f) - seed * mix;
			} else if (sel == 1) {
				mix ^= seed + acc - (mix >>> shift);
			} else if (sel == 2) {
				mix += ch + step;
			} else {
				step ^= (Integer.bitCount(seed) ^ acc) + (mix + mix);
			}
			// Parsed as (((rotateLeft(acc, 4) - mix) ^ step) & 0x3f) + 32.
			builder.append((char) (((Integer.rotateLeft(acc, 4) - mix ^ step) & 0x3f) + 32));
		}
		return builder.toString();
	}

	/**
	 * Reverse-order splitter that cuts when the low three bits of ((rotateLeft(acc, 22) - mix) ^
	 * state) are all zero; joined pieces give the reversed text.
	 */
	public String[] splitReversedByMask(String s) {
		int state = seed;
		int reversed = Integer.reverseBytes(state);
		int acc = 950663703;
		int mix = reversed ^ 0x38a9fa17;
		if (s == null) {
			s = "";
		}
		int limit = Math.min(s.length(), 64);
		List<String> parts = new ArrayList<String>();
		StringBuilder builder = new StringBuilder();
		for (int index = 0; index < limit; index++) {
			char ch = s.charAt(limit - 1 - index);
			int rotated = Integer.rotateRight(acc, state & 0x1f);
			// lowestOneBit(ch) is 0 for NUL and otherwise one power of two up to 32768.
			int step = mix + (Integer.lowestOneBit(ch) ^ mix);
			for (int round = 0; round < 4; round++) {
				int bits = Integer.bitCount(step) ^ step;
				state = Integer.rotateLeft(state, rotated & 0x1f) + bits;
			}
			mix = step - Integer.rotateLeft(state, rotated & 0x1f);
			acc = rotated ^ rotated >>> (mix & 0x1f);
			builder.append(ch);
			if (((Integer.rotateLeft(acc, 22) - mix ^ state) & 7) == 0) {
				parts.add(builder.toString());
				builder = new StringBuilder();
			}
		}
		if (builder.length() > 0) {
			parts.add(builder.toString());
		}
		return parts.toArray(new String[parts.size()]);
	}

	/**
	 * Forward-order splitter that cuts when the low bit of (rotateLeft(acc, 30) ^ state ^ mix) is
	 * zero; joined pieces give back the first min(length, 64) characters.
	 */
	public String[] splitForward(String s) {
		int state = seed;
		int reversed = Integer.reverse(state);
		int acc = 950663396;
		int mix = reversed ^ 0x38a9f8e4;
		if (s == null) {
			s = "";
		}
		int limit = Math.min(s.length(), 64);
		List<String> parts = new ArrayList<String>();
		StringBuilder builder = new StringBuilder();
		for (int index = 0; index < limit; index++) {
			char ch = s.charAt(index);
			mix = mix * mix + (state >> (ch & 0x1f));
			int step = mix + acc;
			for (int round = 0; round < 4; round++) {
				// acc is unchanged in this loop and XORed an even number of times, so step ends as
				// mix + acc.
				step ^= acc;
			}
			acc = (acc ^ step) - (step + step);
			int folded = step ^ (mix + step) * 277;
			state = folded ^ (acc ^ folded);
			builder.append(ch);
			if (((Integer.rotateLeft(acc, 30) ^ state ^ mix) & 1) == 0) {
				parts.add(builder.toString());
				builder = new StringBuilder();
			}
		}
		if (builder.length() > 0) {
			parts.add(builder.toString());
		}
		return parts.toArray(new String[parts.size()]);
	}

	/**
	 * Reverse-order splitter returning a List that cuts when the low two bits of ((rotateLeft(acc,
	 * 12) + step) ^ state) are zero.
	 */
	public List<String> splitReversedList(String s) {
		int state = seed;
		Integer.reverseBytes(state);
		if (s == null) {
			s = "";
		}
		int limit = Math.min(s.length(), 64);
		List<String> parts = new ArrayList<String>();
		StringBuilder builder = new StringBuilder();
		int acc = 950663902;
		for (int index = 0; index < limit; index++) {
			char ch = s.charAt(limit - 1 - index);
			int base = acc ^ Integer.rotateRight(state, acc & 0x1f) - (acc ^ acc);
			int shift = base & 0x1f;
			int step = Integer.rotateLeft(base, shift) ^ base >>> shift;
			acc = base + ((Integer.highestOneBit(step) ^ step) + ((state | step) ^ step & 0x288));
			int merged = acc | ch;
			// Parsed as (acc & 0xcc) ^ merged.
			state = acc & 0xcc ^ merged;
			for (int round = 0; round < 2; round++) {
				// With wrapping, step + step > step holds for step from 1 to 2^30 - 1 and for step
				// below -2^30.
				if (step + step > step) {
					state -= Integer.reverseBytes(state) ^ acc ^ Integer.rotateLeft(acc, acc & 0x1f);
				} else {
					state ^= ((state | step) ^ state & 0x297) + Integer.rotateLeft(acc, seed & 0x1f);
				}
			}
			// sel is 0..3; the final else handles 2 and 3.
			int sel = (acc ^ state) & 3;
			if (sel == 0) {
				step += (merged ^ acc & 0x389) - step * acc;
			} else if (sel == 1) {
				acc -= Integer.rotateLeft(state, step & 0x1f);
			} else {
				state -= Integer.rotateLeft(state, step & 0x1f) + (step - state);
			}
			builder.append(ch);
			if (((Integer.rotateLeft(acc, 12) + step ^ state) & 3) == 0) {
				parts.add(builder.toString());
				builder = new StringBuilder();
			}
		}
		if (builder.length() > 0) {
			parts.add(builder.toString());
		}
		return parts;
	}

	/**
	 * Derives one int per input among the first 32 and selection-sorts them in place like
	 * sortIntsSelection; the input value affects the outcome only when sel is 3, through state +=
	 * value * step.
	 */
	public int[] sortIntsMixed(int[] src, boolean descending) {
		int state = seed;
		int bitCount = Integer.bitCount(state);
		int acc = 950664119;
		int mix = bitCount ^ 0x38a9fbb7;
		int count = src == null ? 0 : Math.min(src.length, 32);
		int[] out = new int[count];
		for (int index = 0; index < count; index++) {
			int value = src[index];
			state += mix + state ^ acc + state;
			int step = acc ^ acc ^ (acc & 0x289 ^ (acc | state));
			mix = (seed | state) ^ state & 0x20f;
			int merged = state | mix;
			// Parsed as ((state & 0x306) ^ merged) & 3.
			int sel = (state & 0x306 ^ merged) & 3;
			if (sel == 0) {
				mix -= ((step | step) ^ step & 0x74) - Integer.rotateLeft(mix, state & 0x1f);
			} else if (sel == 1) {
				step = state * state;
			} else if (sel == 2) {
				mix ^= step - step;
			} else if (sel == 3) {
				state += value * step;
			} else {
				mix += value + step ^ (merged ^ state & 0x379);
			}
			acc = Integer.rotateRight(step, state & 0x1f) - (seed + state) * 499;
			out[index] = Integer.rotateLeft(acc, 4) ^ state ^ mix;
		}
		// selection sort
		for (int pos = 0; pos < count; pos++) {
			int best = pos;
			for (int j = pos + 1; j < count; j++) {
				if (descending ? out[j] > out[best] : out[j] < out[best]) {
					best = j;
				}
			}
			// Runs even when best equals pos, which leaves the array unchanged.
			int swap = out[pos];
			out[pos] = out[best];
			out[best] = swap;
		}
		return out;
	}
}
