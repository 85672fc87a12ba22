/*
 * Turns integers, int arrays, 2D int grids, long and double arrays, byte arrays, strings and
 * string maps into mixed digests, derived arrays, printable strings, text chunks and match
 * indexes. Each method reads the public state field, which none of them writes, and keeps all
 * other working values in locals, so one call never affects another and results depend only on the
 * arguments and the current state. Inputs are capped before mixing: arrays at 32 elements, strings
 * at 64 characters, grids at 16 by 16. Null inputs are treated as empty. The three pair digests
 * finish with Euclid's algorithm. The long digests pack two 32-bit words into one long.
 */
package hashing17;

import app.hash69.MixHasher4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Mixes integers, strings, and arrays into digest values.
 */
public final class HashMixer9 {

	/**
	 * Mixed into every method's starting values, so assigning a new value changes all later
	 * results. It is a plain public field, so callers sharing one instance across threads see
	 * whatever value was last written.
	 */
	public int state = 136294;
	/**
	 * Set to the same constant for every instance by the constructor. The locals named seed inside
	 * several methods are separate variables that shadow this field.
	 */
	public final long seed;

	public HashMixer9() {
		seed = 761825017L;
	}

	/**
	 * Hashes two integers.
	 */
	public long hashPairGcd(int a, int b) {
		// The start is symmetric in a and b. The Euclid inputs below use |a| and |b| in different
		// slots, so the result need not be the same when the arguments are swapped.
		int mixed = a ^ b ^ state;
		int folded = (Integer.reverseBytes(mixed) ^ 0x2d688a47) + (0x2d688a47 ^ a);
		int masked = 0x2d688a47 ^ folded;
		// The comparison picks one of two rotations. The rotate distances are masked to 0..31 so
		// the amount is always a real bit count.
		int selected = (folded ^ masked) <= folded ? Integer.rotateRight(mixed, state & 0x1f) : folded ^ Integer.rotateLeft(folded, folded & 0x1f);
		int acc = masked + (Integer.rotateLeft(mixed, state & 0x1f) - ((selected | mixed) ^ mixed & 0x1d3));
		int checksum = Integer.rotateLeft(mixed, acc & 0x1f) + ((state | mixed) ^ mixed & 0x241);

		// Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). The + 1
		// makes both operands at least 1, so the loop always ends with a gcd of at least 1.
		long max = Math.abs((long) a) + (mixed & 0xff) + 1L;
		long min = Math.abs((long) b) + (acc & 0xff) + 1L;
		// Euclid's algorithm on the two derived values
		while (true) {
			long temp2 = max;
			max = min;
			if (max == 0L) {
				// + binds tighter than ^, so this returns the gcd XOR (mixed XOR (rotateLeft(acc,
				// 8) + checksum)).
				return temp2 ^ (mixed ^ Integer.rotateLeft(acc, 8) + checksum);
			}
			min = temp2 % max;
		}
	}

	/**
	 * Mixes two integers.
	 */
	public long hashPairMix(int a, int b) {
		int mixed = a ^ b ^ state;
		int rev = Integer.reverse(mixed) ^ 0x2d6888ff;
		int diff = mixed - (((rev | a) ^ rev & 0x284) - (761825535 + mixed) * 565);
		int hash = 761825535 + (diff >> (rev & 0x1f) ^ Integer.rotateLeft(761825535, state & 0x1f));
		int temp2 = diff - (hash ^ diff);
		int temp = temp2 + temp2;
		int accumulator = rev + (temp - Integer.rotateLeft(rev, state & 0x1f));
		int tail = (Integer.reverseBytes(temp2) ^ temp2) - accumulator * hash;

		// The selector is 0..3. Values 2 and 3 both fall to the default arm.
		switch (temp * 169 & 3) {
			case 0:
				hash = temp2 << (state & 0x1f);
				break;
			case 1:
				tail = temp2 + hash ^ ((hash | tail) ^ hash & 0x3c3);
				break;
			default:
				// tail ^ tail is zero, so hash becomes (state | hash) ^ (hash & 0x1dd).
				hash = (tail ^ tail) + ((state | hash) ^ hash & 0x1dd);
				break;
		}

		// The same Euclid setup as hashPairGcd. Both operands are at least 1, so the loop
		// terminates.
		long max = Math.abs((long) a) + (temp2 & 0xff) + 1L;
		long min = Math.abs((long) b) + (hash & 0xff) + 1L;
		// Euclid's algorithm on the two derived values
		while (true) {
			long temp3 = max;
			max = min;
			if (max == 0L) {
				// - binds tighter than ^, so the tail is rotateLeft(hash, 17) - tail, and that is
				// XORed with temp2 and the gcd.
				return temp3 ^ (temp2 ^ Integer.rotateLeft(hash, 17) - tail);
			}
			min = temp3 % max;
		}
	}

	/**
	 * Groups values by their computed bucket.
	 */
	public Map<Integer, List<Integer>> groupByBucket(int[] values) {
		int mixed = this.state;
		int hash = Integer.reverseBytes(mixed) ^ 0x2d688934;
		// Only the first 32 values are grouped. A null array gives an empty map.
		int count = values == null ? 0 : Math.min(values.length, 32);
		// LinkedHashMap keeps buckets in the order they are first used, so iteration order follows
		// the input.
		Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
		for (int index = 0; index < count; index++) {
			int value = values[index];
			int shifted = hash ^ (mixed << (value & 0x1f)) - ((0x2d688934 | hash) ^ 0x34);
			// mixed ^ mixed is zero, so this test is always true and the update runs for every
			// element.
			if ((mixed ^ mixed) <= 761825588) {
				mixed += (shifted ^ mixed) - (mixed - this.state);
			}
			int offset = mixed - 761825588;
			int current = this.state;
			// << binds tighter than ^, so only the constant is shifted before the XOR with offset.
			hash = offset ^ 761825588 << (current & 0x1f);
			if ((761825588 + hash) * 289 == value) {
				hash = 761825540 + (hash ^ (current ^ hash ^ (Integer.bitCount(mixed) ^ hash)) ^ Integer.bitCount(this.state));
			} else {
				mixed ^= current + mixed;
			}
			// Masking with 0x7fffffff clears the sign bit before %, so the index is always 0..14.
			// For example, a masked value of 47 lands in bucket 2.
			int bucketIndex = ((Integer.rotateLeft(761825588, 26) ^ mixed ^ hash) & 0x7fffffff) % 15;
			List<Integer> bucket = buckets.get(bucketIndex);
			if (bucket == null) {
				bucket = new ArrayList<Integer>();
				buckets.put(bucketIndex, bucket);
			}
			// The stored entry is value ^ hash, not the original value. Repeated inputs each add
			// an entry.
			bucket.add(Integer.valueOf(value ^ hash));
		}
		return buckets;
	}

	/**
	 * Produces a digest from two integers.
	 */
	public int digestInts(int a, int b) {
		// Four intermediate words are collected here and folded into seed one after another below.
		int[] parts = new int[4];
		int mixed = b ^ a ^ state;
		int seed = Integer.bitCount(mixed) ^ 0x2d68877f;
		int derived = (mixed ^ seed * 761825151 - ((state | mixed) ^ mixed & 0xd6)) - ((seed | seed) ^ seed & 0x146);
		int temp = 761825151 - (a + 761825151);
		parts[0] = temp >>> (seed & 0x1f);
		// derived - derived is zero, so this slot always holds 0.
		parts[1] = derived - derived;
		parts[2] = seed + derived;
		parts[3] = Integer.bitCount(temp) ^ derived;
		// Each pass mixes in one part, in index order. Subtraction and XOR do not commute, so
		// changing the order of parts changes the result.
		for (int counter = 0; counter < 4; counter++) {
			seed -= Integer.reverseBytes(parts[counter]) ^ derived ^ seed - derived;
		}
		// - binds before ^, so the result is (rotateLeft(temp, 6) - seed) ^ derived.
		return Integer.rotateLeft(temp, 6) - seed ^ derived;
	}

	/**
	 * Hashes a 2D integer array.
	 */
	public long digest2DArray(int[][] grid) {
		int mixed = this.state;
		int reversed = Integer.reverseBytes(mixed);
		int accumulator = 761825656;
		int hash = reversed ^ 0x2d688978;
		// At most 16 rows and 16 columns per row are read. A null grid gives no rows and null rows
		// are skipped, so jagged and partly null grids are accepted.
		int totalRows = grid == null ? 0 : Math.min(grid.length, 16);
		for (int row = 0; row < totalRows; row++) {
			int[] currentRow = grid[row];
			if (currentRow != null) {
				int totalCols = Math.min(currentRow.length, 16);
				for (int col = 0; col < totalCols; col++) {
					// Same cell as currentRow[col]. The column bound comes from this row's own
					// length.
					int cell = grid[row][col];
					int delta = accumulator - (this.state + hash);
					mixed = Integer.rotateLeft(hash, hash & 0x1f);
					hash = cell * mixed - (mixed - delta);
					if (delta - delta != 4) {
						accumulator = Integer.rotateRight(hash, this.state & 0x1f);
					} else {
						accumulator = delta ^ (Integer.highestOneBit(delta) ^ mixed ^ Integer.rotateLeft(delta, mixed & 0x1f));
					}
					for (int step = 0; step < 3; step++) {
						hash ^= mixed ^ mixed;
					}
				}
			}
		}
		// The high word is the mixed expression shifted up 32 bits. The low word is accumulator
		// masked with 0xffffffffL, so a negative accumulator such as -1 contributes
		// 0x00000000ffffffff instead of sign-extending over the high word.
		return (long) (Integer.rotateLeft(accumulator, 31) - hash ^ mixed) << 32 ^ accumulator & 0xffffffffL;
	}

	/**
	 * Scrambles an integer.
	 */
	public int scrambleInt(int value) {
		int mixed = this.state ^ value;
		int reversed = Integer.reverseBytes(mixed);
		int acc = 761825199;
		int diff = mixed - (value + 761825199);
		int hash = (reversed ^ 0x2d6887af) - (this.state ^ 0x2d6887af);
		// Four rounds. The product test usually differs from the counter, so the XOR arm is the
		// common path.
		for (int counter = 0; counter < 4; counter++) {
			int current = this.state;
			if (acc * current != counter) {
				acc ^= current + hash;
			} else {
				acc += hash + hash;
			}
		}
		int rounds = 4;
		// --rounds > 0 runs the body exactly four times: rounds goes 4, 3, 2, 1, then stops at 0.
		do {
			if ((Integer.lowestOneBit(diff) ^ hash) >= 23) {
				hash *= this.state;
			} else {
				acc = (hash + diff) * 261 - acc * this.state;
			}
		} while (--rounds > 0);
		// + binds before ^, so this is acc ^ diff ^ (state + hash) ^ diff. The two diff terms
		// cancel.
		int result = acc ^ diff ^ this.state + hash ^ diff;
		return result ^ Integer.rotateLeft((hash | result) ^ hash & 0x38c, 21) - hash;
	}

	/**
	 * Hashes a string, reading it from the end.
	 */
	public String hashString(String input) {
		int mixed = this.state;
		int reversed = Integer.reverseBytes(mixed);
		int acc = 761825538;
		int key = reversed ^ 0x2d688902;
		// Null is treated as empty, which yields an empty string.
		if (input == null) {
			input = "";
		}
		// Only the first 64 characters count, and they are read backwards. For "abc" the order is
		// c, b, a. For a 100-character input, reading starts at index 63.
		int length = Math.min(input.length(), 64);
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < length; i++) {
			char ch = input.charAt(length - 1 - i);
			int temp = acc + mixed * ch;
			// Three rounds per character stir mixed and temp together before acc is updated.
			for (int counter = 3; counter > 0; counter--) {
				mixed += ((mixed | temp) ^ mixed & 0x11f) + (mixed - temp);
				temp = (temp + this.state) * 565 + (key + key);
			}
			acc = ((mixed | temp) ^ mixed & 0xf6) - (temp ^ Integer.reverseBytes(ch));
			// A do-while with --counter > 0 runs four times.
			int counter = 4;
			do {
				int base = acc + (acc - acc);
				acc = base + Integer.rotateRight(base, this.state & 0x1f);
			} while (--counter > 0);
			mixed ^= mixed + key ^ key * acc;
			// Six bits plus 32 give a character from 32 (space) to 95 (underscore). The output has
			// exactly one character per character read.
			builder.append((char) (((Integer.rotateLeft(acc, 4) ^ mixed ^ key) & 0x3f) + 32));
		}
		return builder.toString();
	}

	/**
	 * Transforms each integer into a new array.
	 */
	public int[] transformInts(int[] src) {
		int mixed = this.state;
		int bitCount = Integer.bitCount(mixed);
		int acc = 761825684;
		int hash = bitCount ^ 0x2d688994;
		// The output length is min(length, 32). A null source gives an empty array.
		int length = src == null ? 0 : Math.min(src.length, 32);
		int[] out = new int[length];
		for (int i = 0; i < length; i++) {
			int v = src[i];
			int temp = (mixed * this.state ^ acc << (hash & 0x1f)) - Integer.rotateLeft(hash, acc & 0x1f);
			acc += (Integer.lowestOneBit(v) ^ hash) + (hash ^ temp);
			// Either acc or hash is adjusted, depending on how hash compares with temp. Both feed
			// the next element.
			if (hash + 1 > temp) {
				acc -= (this.state + hash) * 31;
			} else {
				hash ^= (acc << (hash & 0x1f)) - (acc >> (this.state & 0x1f));
			}
			int delta;
			// Exact equality is the rare arm. When it holds, temp is stretched further and delta
			// comes from acc instead of the input value.
			if (acc + hash == temp) {
				int current = this.state;
				temp += (temp + temp) * 753 + (temp - current);
				delta = (acc >> (current & 0x1f)) - hash * hash;
			} else {
				delta = (temp >>> (v & 0x1f)) + (hash << (temp & 0x1f));
			}
			hash ^= delta;
			mixed = temp ^ acc - v + (Integer.highestOneBit(hash) ^ hash);
			// acc, hash and mixed carry over between elements, so each output depends on every
			// earlier input. Reordering the input changes later outputs.
			out[i] = Integer.rotateLeft(acc, 17) ^ mixed ^ hash;
		}
		return out;
	}

	/**
	 * Splits text, read from the end, into chunks.
	 */
	public String[] splitString(String value) {
		int mixed = this.state;
		int reversed = Integer.reverse(mixed);
		int acc = 761825300;
		int hash = reversed ^ 0x2d688814;
		if (value == null) {
			value = "";
		}
		// The 64-character cap applies before reversal: the first 64 characters are split, read
		// from the end of that prefix.
		int length = Math.min(value.length(), 64);
		List<String> chunks = new ArrayList<String>();
		StringBuilder sb = new StringBuilder();
		for (int counter = 0; counter < length; counter++) {
			char ch = value.charAt(length - 1 - counter);
			int temp = acc + (Integer.reverse(acc) ^ mixed);
			// This test is usually true. The else arm mixes ch into acc directly.
			if ((hash + mixed) * 503 != hash) {
				int rotated = Integer.rotateRight(mixed, ch & 0x1f);
				int current = this.state;
				hash = rotated - (temp >>> (current & 0x1f));
				acc = (current ^ mixed) + (temp ^ hash);
			} else {
				acc = temp - ch ^ mixed << (hash & 0x1f) ^ temp;
			}
			int base = mixed - (hash - hash);
			int shift = acc & 0x1f;
			// (hash << shift) & 3 selects one of four updates of base, hash or acc.
			int branch = hash << shift & 3;
			if (branch == 0) {
				base += Integer.rotateRight(base, hash & 0x1f);
			} else if (branch == 1) {
				hash += base >> shift ^ acc + acc;
			} else if (branch == 2) {
				acc = base ^ base ^ (this.state + hash) * 801 ^ acc;
			} else {
				base += (hash + hash) * 771 ^ hash - this.state;
			}
			mixed = base + ((base >>> (this.state & 0x1f)) - (acc - hash));
			// The character is appended before the cut test, so no chunk is empty. Concatenating
			// the chunks gives the reversed prefix.
			sb.append(ch);
			// A chunk closes whenever the low bit of the mixed value is zero.
			if (((Integer.rotateLeft(acc, 10) - hash ^ mixed) & 1) == 0) {
				chunks.add(sb.toString());
				sb = new StringBuilder();
			}
		}
		// Any characters left after the last cut form the final chunk.
		if (sb.length() > 0) chunks.add(sb.toString());
		return chunks.toArray(new String[chunks.size()]);
	}

	/**
	 * Finds the last index matching hash criteria.
	 */
	public int lastIndexMatching(int[] values, int target) {
		int seed = state ^ target;
		int hash = 0x2d6887aa ^ Integer.reverseBytes(seed);
		// Only the first 32 entries are scanned. Matches at later positions are never reported,
		// and -1 means no match.
		int length = values == null ? 0 : Math.min(values.length, 32);
		int lastMatch = -1;
		for (int index = 0; index < length; index++) {
			int value = values[index];
			int current = this.state;
			int shifted = seed >>> (current & 0x1f);
			// The ternary picks a value-weighted update unless shifting leaves shifted unchanged,
			// for example when shifted is 0.
			hash = shifted + (shifted << (shifted & 0x1f) != shifted ? shifted * value : (hash << (value & 0x1f)) - (seed << (seed & 0x1f)) - value);
			int check = (hash + value) * 925 - (value + seed) * 119;
			seed += hash >> (current & 0x1f);
			// The scan runs forward and overwrites lastMatch on each hit, so the highest matching
			// index is returned.
			if ((Integer.rotateLeft(check, 7) ^ seed ^ hash) == target) {
				lastMatch = index;
			}
		}
		return lastMatch;
	}

	/**
	 * Hashes text into a string of printable characters.
	 */
	public String hashText(String text) {
		int mixed = this.state;
		int bitCount = Integer.bitCount(mixed);
		int temp = 761825116;
		int acc = bitCount ^ 0x2d68875c;
		if (text == null) {
			text = "";
		}
		int length = Math.min(text.length(), 64);
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < length; i++) {
			// Unlike hashString, this reads forward over the first 64 characters.
			char ch = text.charAt(i);
			mixed += (acc + mixed) * 805;
			temp ^= mixed >> (acc & 0x1f);
			// Four rounds feed temp into mixed and multiply temp by acc before the character is
			// used.
			for (int x = 0; x < 4; x++) {
				mixed ^= Integer.reverse(temp) ^ acc;
				temp ^= acc * temp;
			}
			acc = acc & 0x3ae ^ (acc | temp);
			int branch = mixed - mixed & 3;
			if (branch == 0) {
				temp ^= (ch | temp) ^ temp & 0xfb ^ (Integer.highestOneBit(mixed) ^ temp);
			} else if (branch == 1) {
				int current = this.state;
				temp ^= (mixed + current) * 155 + (acc >>> (current & 0x1f));
			} else {
				acc -= mixed * acc ^ (mixed ^ temp);
			}
			// Each character maps into 32..95. Output length equals min(length, 64).
			builder.append((char) (((Integer.rotateLeft(temp, 18) + acc ^ mixed) & 0x3f) + 32));
		}
		return builder.toString();
	}

	/**
	 * Mixes two integers.
	 */
	public int mixTwo(int a, int b) {
		int bitCount = Integer.bitCount(b ^ a ^ this.state);
		int acc = 761825925;
		int helper = bitCount ^ 0x2d688a85;
		int value = 761825925 - a - Integer.rotateRight(helper, helper & 0x1f);
		// Four rounds. Each rotate distance comes from acc's current low five bits.
		for (int counter = 4; counter > 0; counter--) {
			acc += Integer.rotateRight(acc, acc & 0x1f);
			helper ^= value >>> (acc & 0x1f);
		}
		int current = this.state;
		int tmp = acc + (acc + current);
		int tmp2 = value - a ^ ((current | value) ^ value & 0x12) ^ helper;
		// Two passes. The first branch runs when the multiplication makes tmp * value drop below
		// tmp.
		for (int x = 0; x < 2; x++) {
			if (tmp * value < tmp) {
				tmp2 ^= (tmp | tmp) ^ tmp & 0x1aa;
			} else {
				tmp = (tmp + tmp) * 819 - (tmp2 - value);
			}
		}
		// - binds before ^, so this returns value ^ (rotateLeft(tmp, 4) - tmp2).
		return value ^ Integer.rotateLeft(tmp, 4) - tmp2;
	}

	/**
	 * Digests long values, read from the end, into a long.
	 */
	public long digestLongs(long[] input) {
		int mixed = this.state;
		int reversed = Integer.reverseBytes(mixed);
		int hash = 761825942;
		int extras = reversed ^ 0x2d688a96;
		// At most 32 elements, read from the end of that prefix: index 31 first, down to 0.
		int len = input == null ? 0 : Math.min(input.length, 32);
		for (int i = 0; i < len; i++) {
			long value = input[len - 1 - i];
			// Each long is folded to an int by XORing its halves. For (1L << 32) | 5, this gives 1
			// ^ 5 = 4.
			mixed -= ((int) (value ^ value >>> 32) | hash) ^ hash & 0x1b3;
			int temp = hash ^ extras + extras;
			extras -= (mixed + extras) * 679;
			hash = temp + ((extras ^ temp) + Integer.rotateLeft(mixed, temp & 0x1f));
			for (int x = 0; x < 4; x++) {
				// The ternary usually takes hash - x. The other arm runs only when mixed - x
				// equals extras exactly.
				extras += mixed - x == extras ? (mixed ^ mixed) - ((extras | mixed) ^ extras & 0x280) : hash - x;
			}
			for (int x = 0; x < 3; x++) {
				hash -= this.state + mixed - ((mixed | hash) ^ mixed & 0x171);
			}
		}
		// Packs the mixed expression into the high 32 bits and hash, masked to avoid sign
		// extension, into the low 32 bits.
		return (long) (Integer.rotateLeft(hash, 17) ^ mixed ^ extras) << 32 ^ hash & 0xffffffffL;
	}

	/**
	 * Derives values from the integers and selection-sorts them.
	 */
	public int[] sortInts(int[] values, boolean descending) {
		int current = this.state;
		int reversed = Integer.reverseBytes(current);
		int hash = 761825469;
		int temp = reversed ^ 0x2d6888bd;
		int length = values == null ? 0 : Math.min(values.length, 32);
		int[] arr = new int[length];
		for (int i = 0; i < length; i++) {
			// Only the low five bits of each input are used, and only as rotate distances. Inputs
			// that agree in those bits give the same derived values.
			int value = values[i] & 0x1f;
			int local = current + (hash + hash) * 327 ^ temp * temp - Integer.rotateRight(hash, value);
			for (int acc = 2; acc > 0; acc--) {
				if ((local + local) * 133 == hash) {
					local = local - local - Integer.rotateRight(temp, value);
				} else {
					hash -= Integer.rotateRight(hash, local & 0x1f);
				}
			}
			current = local - (Integer.highestOneBit(hash) ^ hash);
			temp = (current ^ temp) - (temp ^ hash);
			arr[i] = Integer.rotateLeft(hash, 25) + temp ^ current;
		}
		// Selection sort on the derived values, not the inputs. With up to 32 items it makes at
		// most 496 comparisons, and descending only flips the comparison.
		for (int i = 0; i < length; i++) {
			int min = i;
			for (int j = i + 1; j < length; j++) {
				if (descending ? arr[j] > arr[min] : arr[j] < arr[min]) min = j;
			}
			// The swap also runs when min == i, which leaves the array unchanged.
			int tmp = arr[i];
			arr[i] = arr[min];
			arr[min] = tmp;
		}
		return arr;
	}

	/**
	 * Finds the last index where mixing matches the target.
	 */
	public int lastIndexOfMixed(int[] values, int target) {
		int seed = state ^ target;
		int bitCount = Integer.bitCount(seed);
		int acc = 761825035;
		int helper = bitCount ^ 0x2d68870b;
		// Scans at most the first 32 values and returns -1 when none match.
		int length = values == null ? 0 : Math.min(values.length, 32);
		int result = -1;
		for (int idx = 0; idx < length; idx++) {
			int value = values[idx];
			int shift = value & 0x1f;
			int temp = Integer.rotateLeft(seed, shift) ^ (seed ^ value);
			helper += Integer.reverse(acc) ^ helper;
			// Two passes. The second uses the acc that the first pass set to state ^ temp.
			for (int x = 2; x > 0; x--) {
				helper -= acc & 0x14a ^ (acc | temp) ^ temp >>> shift;
				acc = state ^ temp;
			}
			seed = (temp ^ ((value | temp) ^ temp & 0x35e)) - helper;
			// Each hit overwrites result, so the last matching index wins.
			if ((Integer.rotateLeft(acc, 5) ^ seed ^ helper) == target) result = idx;
		}
		return result;
	}

	/**
	 * Transforms each position of the array into a derived integer.
	 */
	public int[] transformArray(int[] values) {
		int seed = this.state;
		int hash = Integer.reverseBytes(seed) ^ 0x2d688a11;
		// The output length is min(length, 32).
		int length = values == null ? 0 : Math.min(values.length, 32);
		int[] out = new int[length];
		for (int idx = 0; idx < length; idx++) {
			int ch = values[idx];
			int mix = seed ^ ((this.state | hash) ^ hash & 0x341);
			hash += hash - 761825809 ^ ((hash | mix) ^ hash & 0x1fb);
			int temp = mix ^ (Integer.rotateRight(mix, 17) ^ mix + hash);
			for (int step = 2; step > 0; step--) {
				// tripled is 3 * temp, with int overflow wrapping silently.
				int tripled = temp + (temp + temp);
				temp = tripled ^ Integer.rotateLeft(761825809, this.state & 0x1f) - (this.state + tripled);
			}
			seed = temp + (this.state ^ hash);
			// seed and hash carry over, so each output depends on its position and the earlier
			// steps.
			out[idx] = Integer.rotateLeft(761825809, 27) ^ seed ^ hash;
		}
		return out;
	}

	/**
	 * Computes a pair digest.
	 */
	public long pairDigest(int a, int b) {
		int mixed = a ^ b ^ state;
		int tmp = Integer.reverseBytes(mixed) ^ 0x2d688a9f;
		int base = 761825951 + ((mixed + tmp) * 663 ^ Integer.rotateRight(761825951, 31));
		int c = (mixed ^ a) - (tmp ^ mixed);
		int acc = state ^ base ^ (c ^ base) ^ c;
		// e is 0..3. e == 1 changes mixed, e of 2 or 3 changes acc by rotation, and e == 0 takes
		// the else arm.
		int e = (Integer.reverse(mixed) ^ base) & 3;
		if (e != 0) {
			if (e == 1) {
				mixed += Integer.rotateRight(acc, acc & 0x1f);
			} else {
				acc += Integer.rotateLeft(acc, acc & 0x1f) + Integer.rotateLeft(mixed, a & 0x1f);
			}
		} else {
			acc += (base | mixed) ^ base & 5;
		}
		int delta = mixed + (acc + a ^ Integer.rotateLeft(mixed, 0x1f & state));
		// Euclid inputs as in the other pair digests. |a| and |b| are widened first and both are
		// at least 1.
		long x = Math.abs((long) a) + (delta & 0xff) + 1L;
		long y = Math.abs((long) b) + (base & 0xff) + 1L;
		// Euclid's algorithm on the two derived values
		for (;;) {
			long tmpX = x;
			x = y;
			// Returns the gcd XOR (delta ^ rotateLeft(base, 6) ^ acc). tmpX holds the last nonzero
			// remainder.
			if (x == 0L) return tmpX ^ (delta ^ Integer.rotateLeft(base, 6) ^ acc);
			y = tmpX % x;
		}
	}

	/**
	 * Finds the last index where hashing matches the target.
	 */
	public int lastIndexOfHash(int[] values, int target) {
		int seed = this.state ^ target;
		int bitCount = Integer.bitCount(seed);
		int acc = 761825849;
		int hash = bitCount ^ 0x2d688a39;
		// Scans the first 32 values at most. -1 is returned when no check equals target.
		int length = values == null ? 0 : Math.min(values.length, 32);
		int lastMatch = -1;
		for (int idx = 0; idx < length; idx++) {
			int value = values[idx];
			int folded = hash + (Integer.reverse(hash) ^ hash);
			// A rotate by 0 leaves seed unchanged, so rotated equals seed.
			int rotated = Integer.rotateLeft(seed, 0);
			acc -= rotated + acc + (rotated >>> (value & 0x1f));
			int current = this.state;
			int temp = folded ^ (rotated ^ current);
			seed = rotated + (rotated ^ current);
			// The multiplied sum rarely equals 23 exactly. The usual arm mixes temp, acc and seed
			// multiplicatively.
			if ((seed + current) * 771 == 23) {
				hash = temp - (acc + current);
				seed = hash >>> (current & 0x1f);
			} else {
				hash = temp * acc ^ (temp + seed) * 863;
			}
			// - binds before ^, so the check is (rotateLeft(acc, 3) - hash) ^ seed. Later matches
			// overwrite earlier ones.
			if ((Integer.rotateLeft(acc, 3) - hash ^ seed) == target) lastMatch = idx;
		}
		return lastMatch;
	}

	/**
	 * Mixes each integer with a basic XOR sequence.
	 */
	public int[] mixArray(int[] input) {
		int reversed = Integer.reverseBytes(state);
		int acc = 761825562;
		int mixed = reversed ^ 0x2d68891a;
		// The output length is min(length, 32). A null input gives an empty array.
		int total = input == null ? 0 : Math.min(input.length, 32);
		int[] output = new int[total];
		for (int i = 0; i < total; i++) {
			int temp = (input[i] ^ acc) + acc * mixed;
			// - binds before ^, and temp - temp is zero, so value equals temp.
			int value = temp ^ temp - temp;
			acc ^= acc >>> (state & 0x1f);
			for (int counter = 0; counter < 2; counter++) {
				mixed -= Integer.rotateRight(value, state & 0x1f) - ((mixed | acc) ^ mixed & 0x327);
				// acc ^ (acc ^ counter) equals counter, so this sets acc to the loop counter. acc
				// leaves the loop as 1.
				acc ^= acc ^ counter;
			}
			// - binds before ^: the result is value ^ (rotateLeft(acc, 26) - mixed).
			output[i] = value ^ Integer.rotateLeft(acc, 26) - mixed;
		}
		return output;
	}

	/**
	 * Mixes bytes from an input array and a salt integer.
	 */
	public byte[] mixBytes(byte[] data, int salt) {
		int mix = salt ^ this.state;
		int reversed = Integer.reverseBytes(mix);
		int counter = 761825597;
		int idx2 = reversed ^ 0x2d68893d;
		// The output length is min(length, 32).
		int total = data == null ? 0 : Math.min(data.length, 32);
		byte[] result = new byte[total];
		for (int i = 0; i < total; i++) {
			// The byte is sign-extended when used in int arithmetic. For example, byte -1 becomes
			// int -1, and -1 & 0x1f gives a shift of 31.
			byte value = data[i];
			for (int acc = 2; acc > 0; acc--) {
				idx2 -= (Integer.bitCount(mix) ^ mix) - (idx2 >> (this.state & 0x1f));
				counter += Integer.rotateRight(mix, mix & 0x1f) - (mix - idx2);
			}
			int current = this.state;
			int temp = idx2 - (idx2 * current - (counter ^ value));
			counter += temp << (value & 0x1f) ^ current * counter;
			for (int acc = 0; acc < 3; acc++) {
				counter += mix - counter ^ (counter ^ mix);
			}
			idx2 = temp + ((mix + temp) * 281 + (mix >> (temp & 0x1f)));
			// The cast keeps only the low eight bits of the mixed int.
			result[i] = (byte) (Integer.rotateLeft(counter, 18) ^ mix ^ idx2);
		}
		return result;
	}

	/**
	 * Digests an array of longs into a long.
	 */
	public long digestLongArray(long[] input) {
		int mixed = this.state;
		int reversed = Integer.reverse(mixed);
		int hash = 761825290;
		int tmp = reversed ^ 0x2d68880a;
		// At most 32 longs are processed, in forward order.
		int len = input == null ? 0 : Math.min(input.length, 32);
		for (int i = 0; i < len; i++) {
			long val = input[i];
			hash = tmp * mixed - (hash + mixed) * 849;
			mixed = hash ^ Integer.reverseBytes(mixed);
			int counter = 3;
			int sum;
			int selected;
			// Three passes. Only sum and selected from the final pass are used for tmp.
			do {
				sum = mixed + hash;
				selected = sum * 567 < counter ? mixed << (this.state & 0x1f) : (Integer.reverseBytes(hash) ^ mixed) + (hash - mixed);
			} while (--counter > 0);
			tmp = hash * hash ^ sum * 63 ^ selected;
			// step counts 2, 1, 0. The tmp * step == 13 test can never hold when step is 0.
			for (int step = 2; step >= 0; step--) {
				if (tmp * step == 13) {
					tmp += hash - mixed;
				} else {
					int scaled = tmp + step;
					mixed ^= scaled * 683 - scaled;
				}
			}
		}
		// The high word is (rotateLeft(hash, 4) - tmp) ^ mixed, and the low word is hash without
		// sign extension.
		return (long) (Integer.rotateLeft(hash, 4) - tmp ^ mixed) << 32 ^ hash & 0xffffffffL;
	}

	/**
	 * Computes an alternate pair digest.
	 */
	public long pairDigestB(int a, int b) {
		int base = a ^ b ^ this.state;
		int hash = 0x2d6889c7 ^ Integer.bitCount(base);
		int temp = hash - hash;
		int counter = 3;
		// A do-while with --counter > 0 runs three times. Each pass rotates hash by a's low five
		// bits.
		do {
			hash += Integer.rotateLeft(hash, a & 0x1f);
			temp -= Integer.highestOneBit(base) ^ hash;
		} while (--counter > 0);
		int acc = hash - ((Integer.reverse(temp) ^ temp) + base * temp);
		int sum = temp + base;
		int total = acc + sum;
		int mixed = temp - (sum * 765 - total * temp);
		// Euclid inputs as in the other pair digests. Both operands are at least 1, so the loop
		// ends.
		long max = Math.abs((long) a) + (base & 0xff) + 1L;
		long min = Math.abs((long) b) + (mixed & 0xff) + 1L;
		// Euclid's algorithm on the two derived values
		for (;;) {
			long temp2 = max;
			max = min;
			// - binds before ^: the gcd is XORed with base ^ (rotateLeft(mixed, 27) - total).
			if (max == 0L) return temp2 ^ (base ^ Integer.rotateLeft(mixed, 27) - total);
			min = temp2 % max;
		}
	}

	/**
	 * Digests a 2D int array into a long value (variant C).
	 */
	public long digest2DB(int[][] grid) {
		int mixed = this.state;
		int bitCount = Integer.bitCount(mixed);
		int temp = 761825585;
		int hash = bitCount ^ 0x2d688931;
		// The grid is capped at 16 rows and 16 columns per row. Null grids and null rows are
		// skipped.
		int totalRows = grid == null ? 0 : Math.min(grid.length, 16);
		for (int x = 0; x < totalRows; x++) {
			int[] row = grid[x];
			if (row != null) {
				int totalCols = Math.min(row.length, 16);
				for (int y = 0; y < totalCols; y++) {
					int val = grid[x][y];
					hash -= temp;
					temp = temp + ((temp ^ hash) - (hash - temp)) + (Integer.bitCount(mixed) ^ mixed ^ mixed + hash);
					// The product usually differs from hash. The other arm runs only in special
					// cases such as mixed == 1 or hash == 0.
					if (mixed * hash != hash) {
						mixed = mixed ^ Integer.rotateRight(temp, mixed & 0x1f) ^ Integer.rotateLeft(temp, val & 0x1f);
					} else {
						mixed = (mixed + mixed) * 669 + (mixed ^ val);
					}
				}
			}
		}
		// temp supplies the low 32 bits. Masking prevents a negative temp from flipping the high
		// word.
		return (long) (Integer.rotateLeft(temp, 12) - hash ^ mixed) << 32 ^ temp & 0xffffffffL;
	}

	/**
	 * Splits a string, read from the end, into chunks using rolling heuristics.
	 */
	public List<String> chunkText(String text) {
		int mixed = this.state;
		int bitCount = Integer.bitCount(mixed);
		int temp = 761825302;
		int hash = bitCount ^ 0x2d688816;
		if (text == null) {
			text = "";
		}
		// The first 64 characters are chunked, read from the end of that prefix.
		int len = Math.min(text.length(), 64);
		List<String> bits = new ArrayList<String>();
		StringBuilder current = new StringBuilder();
		for (int i = 0; i < len; i++) {
			char ch = text.charAt(len - 1 - i);
			mixed -= (mixed | mixed) ^ mixed & 0x27d ^ temp * mixed;
			for (int accumulator = 4; accumulator > 0; accumulator--) {
				mixed = temp - temp;
				hash ^= (mixed | mixed) ^ mixed & 0x2d0;
			}
			// + binds before ^: acc = temp - ((temp + ch) ^ (mixed ^ hash)).
			int acc = temp - (temp + ch ^ (mixed ^ hash));
			int branch = (acc + hash) * 379 & 3;
			if (branch == 0) {
				mixed ^= hash ^ hash;
			} else if (branch == 1) {
				acc ^= Integer.rotateRight(acc, this.state & 0x1f);
			} else {
				hash ^= (mixed + acc) * 967;
			}
			temp = acc ^ this.state * mixed;
			current.append(ch);
			// A chunk closes when bits 1 and 2 of the mixed value are both zero. Because the
			// character is appended first, no chunk is empty.
			if (((Integer.rotateLeft(temp, 15) - hash ^ mixed) & 6) == 0) {
				bits.add(current.toString());
				current = new StringBuilder();
			}
		}
		if (current.length() > 0) bits.add(current.toString());
		return bits;
	}

	/**
	 * Scrambles an integer with fixed rounds.
	 */
	public int scrambleValue(int value) {
		int mixed = value ^ this.state;
		int hash = 0x2d68898a ^ Integer.bitCount(mixed);
		int temp = hash * hash ^ mixed + mixed ^ (hash ^ hash);
		// Three rounds. Each shift distance is taken from temp, which does not change inside the
		// loop.
		for (int acc = 3; acc > 0; acc--) {
			int shifted = mixed ^ hash << (temp & 0x1f);
			mixed = shifted + ((this.state + shifted) * 43 ^ Integer.rotateLeft(shifted, shifted & 0x1f));
		}
		// Four derived words are folded into mixed in array order below.
		int[] parts = {
				(mixed | temp) ^ mixed & 0x308,
				Integer.reverseBytes(temp) ^ hash,
				temp ^ hash,
				temp - mixed};
		for (int acc = 0; acc < 4; acc++) {
			mixed = (mixed + mixed) * 775 ^ ((parts[acc] | hash) ^ hash & 0x6c);
		}
		int current = this.state;
		int diff = temp - (mixed + current);
		// Returns mixed ^ hash ^ a rotation by 25 of a diff-based term.
		return mixed ^ Integer.rotateLeft(diff - (Integer.rotateLeft(diff, current & 0x1f) ^ mixed + diff), 25) ^ hash;
	}

	/**
	 * Splits a string but yields chunks at different cadence (variant).
	 */
	public List<String> chunkTextAlt(String text) {
		int mixed = this.state;
		int bitCount = Integer.bitCount(mixed);
		int acc = 761825831;
		int temp = bitCount ^ 0x2d688a27;
		if (text == null) {
			text = "";
		}
		int len = Math.min(text.length(), 64);
		List<String> bits = new ArrayList<String>();
		StringBuilder current = new StringBuilder();
		for (int i = 0; i < len; i++) {
			// Reads forward over the first 64 characters, unlike chunkText.
			char ch = text.charAt(i);
			int offset = acc - acc;
			int tmp2 = temp + ((Integer.lowestOneBit(this.state) ^ temp) + offset);
			int sum = mixed + offset;
			acc ^= tmp2 >>> (sum & 0x1f) ^ tmp2 - ch;
			int stateNow = this.state;
			if (sum + stateNow < acc) {
				temp = tmp2 + (tmp2 * tmp2 - ((acc | tmp2) ^ tmp2 & 0xc));
				acc = sum * ch;
			} else {
				temp = (tmp2 | sum) ^ sum & 0x31d;
			}
			mixed = temp + stateNow;
			// mask is 0..3 and picks which of temp, mixed or acc absorbs the character this step.
			int mask = mixed * stateNow & 3;
			if (mask == 0) {
				mixed -= (stateNow | temp) ^ temp & 0xa2;
			} else if (mask == 1) {
				acc -= (mixed + ch) * 645 + (Integer.bitCount(ch) ^ mixed);
			} else if (mask == 2) {
				acc = Integer.rotateRight(mixed, stateNow & 0x1f);
			} else {
				temp += mixed >> (acc & 0x1f);
			}
			current.append(ch);
			// A cut happens when bits 0 and 2 of the mixed value are zero. Leftover characters are
			// added after the loop.
			if (((Integer.rotateLeft(acc, 31) - temp ^ mixed) & 5) == 0) {
				bits.add(current.toString());
				current = new StringBuilder();
			}
		}
		if (current.length() > 0) bits.add(current.toString());
		return bits;
	}

	/**
	 * Finds the last index where mixing matches the target.
	 */
	public int findLastIndex(int[] values, int target) {
		int reversed = Integer.reverse(this.state ^ target);
		int acc = 761825814;
		int seed = reversed ^ 0x2d688a16;
		// At most 32 entries are checked. last stays -1 when nothing matches.
		int len = values == null ? 0 : Math.min(values.length, 32);
		int last = -1;
		for (int idx = 0; idx < len; idx++) {
			int value = values[idx];
			int shift = seed & 0x1f;
			// The XOR into acc runs only when shifting seed left does not increase it, such as
			// when the sign bit is set or the shift is 0.
			if (seed << shift <= seed) {
				acc ^= seed >> shift;
			}
			int offset = acc - acc - (seed ^ Integer.highestOneBit(this.state));
			int reversedValue = Integer.reverse(value) ^ acc;
			int current = this.state;
			seed = reversedValue + (acc + current);
			int check = (value + acc) * 425 ^ offset - value ^ offset;
			acc -= Integer.rotateRight(acc, check & 0x1f) ^ (current + seed) * 225;
			// Later matches overwrite earlier ones, so the highest matching index is returned.
			if ((check ^ Integer.rotateLeft(acc, 28) ^ seed) == target) last = idx;
		}
		return last;
	}

	/**
	 * Creates hashed keys for a map using a salt prefix.
	 */
	public Map<String, String> prefixKeys(Map<String, String> src, String salt) {
		int mixed = this.state;
		int bitCount = Integer.bitCount(mixed);
		int acc = 761825303;
		int tmp = bitCount ^ 0x2d688817;
		Map<String, String> dest = new LinkedHashMap<String, String>();
		// A null map returns the new empty map. A null salt is replaced by an empty prefix.
		if (src == null) {
			return dest;
		}
		if (salt == null) {
			salt = "";
		}
		for (Map.Entry<String, String> entry : src.entrySet()) {
			// String.valueOf turns a null key into "null". Values get the same treatment on
			// insert.
			String prefix = String.valueOf(entry.getKey());
			int temp = Integer.rotateRight(mixed, this.state & 0x1f) - (tmp + mixed) * 651;
			if ((Integer.lowestOneBit(this.state) ^ mixed) >= temp) {
				mixed ^= mixed ^ temp;
				acc ^= temp;
			}
			tmp = mixed ^ mixed ^ (Integer.lowestOneBit(acc) ^ acc);
			acc -= (this.state + acc) * 155 ^ (acc + tmp) * 739;
			mixed -= tmp + acc;
			// Each key is salt + original key + a hex suffix from the running mix. dest preserves
			// src's iteration order, and if two built keys collide, the later entry replaces the
			// earlier one.
			dest.put(salt + prefix + Integer.toHexString(Integer.rotateLeft(acc, 2) + tmp ^ mixed), String.valueOf(entry.getValue()));
		}
		return dest;
	}

	/**
	 * Hashes a string, read from the end, using a provided seed and internal state.
	 */
	public int hashStringSeeded(String text, int startSeed) {
		// The caller's startSeed is XORed with state, so the same text gives different results for
		// different seeds.
		int mixed = startSeed ^ state;
		int reversed = Integer.reverse(mixed);
		int acc = 761825813;
		int hash = reversed ^ 0x2d688a15;
		if (text == null) {
			text = "";
		}
		int limit = Math.min(text.length(), 64);
		for (int i = 0; i < limit; i++) {
			// Reads the first 64 characters in reverse order.
			char ch = text.charAt(limit - 1 - i);
			int temp = mixed - (Integer.rotateRight(hash, state & 0x1f) - (hash + acc));
			if (hash * ch != acc) {
				acc = acc - ((temp | temp) ^ temp & 0x3bb ^ Integer.rotateLeft(temp, temp & 0x1f)) - (hash - temp);
			} else {
				hash -= (temp + acc) * 863 + (state + hash) * 403;
			}
			hash -= Integer.rotateLeft(hash, temp & 0x1f) - (acc - temp);
			mixed = temp + (hash - hash) ^ Integer.rotateRight(acc, ch & 0x1f);
		}
		// - binds before ^: returns (rotateLeft(acc, 10) - hash) ^ mixed.
		return Integer.rotateLeft(acc, 10) - hash ^ mixed;
	}

	/**
	 * Renders a string of printable characters derived from the text input.
	 */
	public String hexText(String text) {
		int mixed = this.state;
		int reversed = Integer.reverse(mixed);
		int temp = 761825167;
		int hash = reversed ^ 0x2d68878f;
		if (text == null) {
			text = "";
		}
		int len = Math.min(text.length(), 64);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len; i++) {
			char ch = text.charAt(i);
			// A do-while with --acc > 0 runs twice. shift and current keep values from the last
			// pass for the branch below.
			int acc = 2;
			int current;
			int shift;
			do {
				current = this.state;
				mixed -= (temp | current) ^ temp & 0x1a9 ^ hash + temp;
				shift = mixed & 0x1f;
				hash -= mixed - acc + (hash << shift);
			} while (--acc > 0);
			if ((temp + hash) * 23 >= 3) {
				mixed += Integer.rotateLeft(hash, shift);
			} else {
				hash -= Integer.rotateLeft(mixed, current & 0x1f) - (Integer.reverse(this.state) ^ hash);
			}
			int accumulator = temp ^ temp * hash - (hash ^ ch);
			int shifted = accumulator + (mixed << (accumulator & 0x1f));
			temp = shifted ^ (shifted + ch) * 787;
			mixed ^= (ch + temp) * 273;
			// Emits one character per input character, in the range 32 to 95.
			sb.append((char) (((Integer.rotateLeft(temp, 24) - hash ^ mixed) & 0x3f) + 32));
		}
		return sb.toString();
	}

	/**
	 * Counts trimmed values, each suffixed with a derived hex digit, and returns a map of keys to counts.
	 */
	public Map<String, Integer> countOccurrences(String[] values) {
		int reversed = Integer.reverse(this.state);
		int aa = 761825927;
		int hash = reversed ^ 0x2d688a87;
		// At most 32 items are counted. A null array gives an empty map.
		int len = values == null ? 0 : Math.min(values.length, 32);
		Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
		for (int i = 0; i < len; i++) {
			String item = values[i];
			if (item != null) {
				item.hashCode();
			}
			int product = hash * aa;
			int branch = ((hash | hash) ^ hash & 0xab) & 3;
			int count = 1;
			if (branch == 0) {
				aa ^= Integer.highestOneBit(this.state) ^ aa ^ aa - product;
			} else if (branch == 1) {
				product = ((aa | product) ^ aa & 0x2d7) - (product + product) * 631;
			} else if (branch == 2) {
				aa += (product + aa) * 529;
			} else {
				// In this arm branch is 3, so the conditional always picks hash * product.
				aa ^= branch != 3 ? aa ^ aa : hash * product;
			}
			int diff = hash - (aa ^ hash);
			int shifted = product << (aa & 0x1f);
			int current = this.state;
			hash = diff - (shifted ^ product * current);
			String raw = values[i];
			// The key is the trimmed text, with null treated as empty, plus a 5-bit value in hex.
			// The suffix is one or two characters: 26 gives "1a".
			String key = (raw == null ? "" : raw.trim())
					+ Integer.toHexString((product ^ hash - current ^ Integer.rotateLeft(aa, 3) + hash) & 0x1f);
			// A repeated key adds one to its count. The first sighting keeps count at 1.
			Integer existing = counts.get(key);
			if (existing != null) {
				count = 1 + existing.intValue();
			}
			counts.put(key, count);
		}
		return counts;
	}

	/**
	 * Alternative mixing of bytes (B).
	 */
	public byte[] mixBytesB(byte[] data, int salt) {
		int mix = salt ^ state;
		int hash = 0x2d688981 ^ Integer.reverseBytes(mix);
		int total = data == null ? 0 : Math.min(data.length, 32);
		byte[] result = new byte[total];
		for (int i = 0; i < total; i++) {
			byte bb = data[i];
			// bb is sign-extended, so a negative byte sets every high bit in mix | bb.
			int temp = ((mix | bb) ^ mix & 0x279) - (state + mix) ^ mix;
			int mixed;
			// The test holds when the shift leaves mix unchanged, for example when mix is 0 or its
			// low five bits are 0. Otherwise mixed is a rotation of mix by the byte's low bits.
			if (mix >>> (mix & 0x1f) == mix) {
				mixed = temp - (((temp | mix) ^ temp & 0x346) - (mix - hash));
				hash ^= mix + mixed;
			} else {
				mixed = Integer.rotateRight(mix, bb & 0x1f);
			}
			// Only the low eight bits survive the byte cast. bitCount is taken on the
			// sign-extended int, so negative bytes count high bits too.
			result[i] = (byte) (Integer.rotateLeft(mixed + (Integer.bitCount(bb) ^ mixed), 22) - hash ^ mix);
		}
		return result;
	}

	/**
	 * Digests a 2D int array into a long (variant D).
	 */
	public long digest2DC(int[][] grid) {
		int mixed = this.state;
		int bitCount = Integer.bitCount(mixed);
		int hash = 761825499;
		int key = bitCount ^ 0x2d6888db;
		int totalRows = grid == null ? 0 : Math.min(grid.length, 16);
		for (int x = 0; x < totalRows; x++) {
			int[] row = grid[x];
			if (row != null) {
				int totalCols = Math.min(row.length, 16);
				for (int y = 0; y < totalCols; y++) {
					// Reads each row right to left. totalCols comes from the row's own length,
					// capped at 16.
					int val = grid[x][totalCols - 1 - y];
					int offset = key ^ key;
					hash -= (mixed ^ key) + offset;
					for (int idx = 2; idx > 0; idx--) {
						mixed = key ^ hash ^ offset;
					}
					mixed = mixed + (this.state + key ^ mixed + val) ^ hash + key;
					for (int idx = 0; idx < 2; idx++) {
						hash -= Integer.rotateLeft(key, val & 0x1f);
						mixed = (mixed & 0xf3 ^ (this.state | mixed)) + (hash ^ idx);
					}
				}
			}
		}
		// The high word is (rotateLeft(hash, 9) - key) ^ mixed. The low word is hash masked to 32
		// bits.
		return (long) (Integer.rotateLeft(hash, 9) - key ^ mixed) << 32 ^ hash & 0xffffffffL;
	}

	/**
	 * Scales each double by a factor derived from the mixer state.
	 */
	public double[] scaleDoubles(double[] input) {
		int mixed = this.state;
		int bitCount = Integer.bitCount(mixed);
		int tmp = 761825067;
		int hash = bitCount ^ 0x2d68872b;
		int total = input == null ? 0 : Math.min(input.length, 32);
		double[] output = new double[total];
		for (int i = 0; i < total; i++) {
			// The cast keeps only the low 32 bits of the double's raw IEEE 754 bits.
			int bits = (int) Double.doubleToLongBits(input[i]);
			int acc = 2;
			do {
				if ((hash + mixed) * 565 > mixed) {
					hash += hash ^ hash;
				} else {
					tmp = mixed - mixed - hash * hash;
				}
			} while (--acc > 0);
			mixed = (mixed + mixed) * 585;
			// mod is 0..3. Values 2 and 3 share the last arm.
			int mod = ((this.state | tmp) ^ tmp & 0x1fc) & 3;
			if (mod == 0) {
				tmp = Integer.rotateRight(mixed, tmp & 0x1f);
			} else if (mod == 1) {
				mixed = (Integer.reverse(hash) ^ hash) + (mixed + hash) * 537;
			} else {
				mixed = (tmp + tmp) * 293;
			}
			hash = hash - (bits + tmp) * 273 ^ tmp >>> (mixed & 0x1f);
			// The multiplier is 1.0 to 128.0 from seven mixed bits. The divisor is |hash| + 1,
			// computed in double, so it is at least 1 even for Integer.MIN_VALUE. NaN and infinite
			// inputs stay NaN or infinite.
			output[i] = input[i] * (((Integer.rotateLeft(tmp, 21) + hash ^ mixed) & 0x7f) + 1.0) / (Math.abs((double) hash) + 1.0);
		}
		return output;
	}

	/**
	 * Digests a 2D int array into a long (variant E).
	 */
	public long digest2DD(int[][] grid) {
		int mixed = this.state;
		int bitCount = Integer.bitCount(mixed);
		int aa = 761825213;
		int hash = bitCount ^ 0x2d6887bd;
		int totalRows = grid == null ? 0 : Math.min(grid.length, 16);
		for (int x = 0; x < totalRows; x++) {
			int[] row = grid[x];
			if (row != null) {
				int totalCols = Math.min(row.length, 16);
				for (int y = 0; y < totalCols; y++) {
					int val = grid[x][y];
					// Four rounds mix aa into mixed and state into hash.
					for (int counter = 0; counter < 4; counter++) {
						mixed ^= aa;
						hash = hash + this.state ^ aa - aa;
					}
					int z = hash & 0x168 ^ (hash | mixed);
					mixed = (mixed + aa) * 221;
					int val9 = z ^ aa + mixed - (Integer.reverse(this.state) ^ z);
					hash = val9 ^ val9 << (mixed & 0x1f);
					aa += aa >> (val & 0x1f);
				}
			}
		}
		// aa supplies the low 32 bits. The high word is (rotateLeft(aa, 25) - hash) ^ mixed.
		return (long) (Integer.rotateLeft(aa, 25) - hash ^ mixed) << 32 ^ aa & 0xffffffffL;
	}

	/**
	 * Scrambles a single integer.
	 */
	public int scrambleSingle(int value) {
		int mixed = state ^ value;
		int acc = 0x2d688a44 ^ Integer.reverseBytes(mixed);
		int tmp = mixed ^ Integer.rotateRight(acc, value & 0x1f);
		int temp = acc + tmp;
		int temp2;
		// The comparison picks between a squared-acc path that also rewrites temp and a simpler
		// subtraction path.
		if (acc - tmp >= tmp) {
			temp2 = tmp + (temp - tmp + acc * acc);
			temp ^= (Integer.highestOneBit(temp) ^ temp2) + ((temp2 | temp) ^ temp2 & 0x66);
		} else {
			temp2 = tmp - acc - acc * value;
		}
		int delta = acc - ((Integer.reverseBytes(state) ^ temp2) + (value + temp) * 841);
		// - binds before ^: returns (rotateLeft(temp, 11) - delta) ^ temp2.
		return Integer.rotateLeft(temp, 11) - delta ^ temp2;
	}

	/**
	 * Digests a long array into a long (variant F).
	 */
	public long digestLongB(long[] input) {
		int aa = this.state;
		int reversed = Integer.reverseBytes(aa);
		int hash = 761825986;
		int extras = reversed ^ 0x2d688ac2;
		int total = input == null ? 0 : Math.min(input.length, 32);
		for (int i = 0; i < total; i++) {
			long val = input[i];
			// Folds each long to an int by XORing its high and low halves.
			int idx = (int) (val ^ val >>> 32);
			int temp = hash - (aa * idx - ((aa | extras) ^ aa & 0xdf));
			int tmp = extras - aa * extras;
			int counter = 3;
			// Three rounds. Because sum ^ sum is zero, aa ends as lowestOneBit(sum) ^ tmp from the
			// last round.
			do {
				int sum = aa + (this.state + tmp);
				aa = sum ^ sum ^ (Integer.lowestOneBit(sum) ^ tmp);
			} while (--counter > 0);
			extras = Integer.rotateRight(temp, this.state & 0x1f);
			hash = temp - this.state - (aa >>> (idx & 0x1f)) ^ temp;
		}
		// Packs (rotateLeft(hash, 14) ^ aa ^ extras) high and hash low.
		return (long) (Integer.rotateLeft(hash, 14) ^ aa ^ extras) << 32 ^ hash & 0xffffffffL;
	}

	/**
	 * Derives values from the integers and insertion-sorts them.
	 */
	public int[] sortIntsOrdered(int[] input, boolean descending) {
		int tmp = this.state;
		int reversed = Integer.reverse(tmp);
		int hash = 761825435;
		int idx2 = reversed ^ 0x2d68889b;
		int len2 = input == null ? 0 : Math.min(input.length, 32);
		int[] output = new int[len2];
		for (int i = 0; i < len2; i++) {
			int value = input[i];
			int discard = hash ^ (tmp + idx2) * 307;
			int temp = discard + (Integer.bitCount(discard) ^ tmp);
			if ((temp + tmp) * 119 < 0) {
				temp += (tmp | temp) ^ tmp & 0x3db;
			} else {
				idx2 ^= Integer.rotateLeft(tmp, temp & 0x1f);
			}
			tmp ^= temp << (tmp & 0x1f) ^ this.state + tmp;
			hash = temp ^ (idx2 ^ tmp);
			idx2 -= Integer.reverseBytes(value) ^ idx2;
			output[i] = Integer.rotateLeft(hash, 3) + idx2 ^ tmp;
		}
		// Insertion sort on the derived values. A strict comparison keeps equal values in their
		// original order.
		int i = 1;
		while (i < len2) {
			int tempVal = output[i];
			int j = i - 1;
			// In descending mode, larger values move left.
			while (j >= 0 && (descending ? output[j] < tempVal : output[j] > tempVal)) {
				output[j + 1] = output[j];
				j--;
			}
			output[j + 1] = tempVal;
			i++;
		}
		return output;
	}

	/**
	 * Hashes a string, read from the end, with a staged mixture approach.
	 */
	public String hashStringB(String input) {
		int acc = this.state;
		int reversed = Integer.reverseBytes(acc);
		int hash = 761825561;
		int mixed = reversed ^ 0x2d688919;
		if (input == null) {
			input = "";
		}
		int len = Math.min(input.length(), 64);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len; i++) {
			// Reads the first 64 characters backwards.
			char ch = input.charAt(len - 1 - i);
			int temp = hash + ((Integer.reverse(hash) ^ acc) + Integer.rotateLeft(acc, this.state & 0x1f));
			int sum = temp + (Integer.reverseBytes(acc) ^ temp ^ acc + ch);
			for (int counter = 2; counter > 0; counter--) {
				int bits = Integer.bitCount(this.state) ^ sum;
				int current = this.state;
				mixed = (mixed ^ bits - (mixed >> (current & 0x1f))) - ((sum ^ sum) - Integer.rotateRight(sum, current & 0x1f));
			}
			hash = (sum ^ Integer.reverse(mixed)) - mixed * mixed + (mixed - ch ^ Integer.rotateRight(mixed, this.state & 0x1f));
			acc ^= Integer.rotateRight(hash, ch & 0x1f) - acc * mixed;
			// Maps six mixed bits to a character from 32 to 95, one per character read.
			sb.append((char) (((Integer.rotateLeft(hash, 10) - mixed ^ acc) & 0x3f) + 32));
		}
		return sb.toString();
	}

	/**
	 * Mixes the value produced by a MixHasher4 with the mixer state.
	 */
	public int mixWithHelper(int value) {
		// Each call builds a new MixHasher4 and mixes its mixValue result with state.
		int mixed = new MixHasher4().mixValue(value) ^ state;
		int temp = Integer.bitCount(mixed) ^ 0x2d6887c6;
		int hash = 761825222 + (temp << (state & 0x1f) ^ 0x5a21f180);
		int acc = 2;
		int shift;
		do {
			hash ^= mixed * mixed;
			shift = temp & 0x1f;
			mixed ^= Integer.rotateLeft(hash, shift);
		} while (--acc > 0);
		int delta = temp ^ (hash >> shift) - (hash ^ temp);
		int sum = hash + ((Integer.reverseBytes(mixed) ^ mixed) - (hash + delta) * 851);
		// << binds tighter than ^ but looser than +, so this is ((mixed + (...)) << (sum & 0x1f))
		// ^ (rotateLeft(sum, 16) - delta).
		return mixed + (((sum | mixed) ^ sum & 0xe) + (delta << (state & 0x1f))) << (sum & 0x1f) ^ Integer.rotateLeft(sum, 16) - delta;
	}

	/**
	 * Generates a sequence of longs derived from the current state.
	 */
	public List<Long> generateLongs(int count) {
		int mixed = state ^ count;
		int reversed = Integer.reverse(mixed);
		int temp = 761825909;
		int hash = reversed ^ 0x2d688a75;
		List<Long> results = new ArrayList<Long>();
		// count is clamped to 0..64. A negative count gives an empty list.
		int limit = Math.min(64, Math.max(0, count));
		for (int idx = 0; idx < limit; idx++) {
			// remaining counts down to 0, so the same step yields different values in lists of
			// different lengths. count also seeds mixed, so a short list need not be a prefix of a
			// longer one.
			int remaining = limit - 1 - idx;
			int sum = mixed + ((hash + temp) * 887 - (Integer.reverse(temp) ^ temp));
			int next = temp + ((hash + sum) * 927 - (sum + sum));
			int tmp = sum - hash;
			int acc = next + (tmp - hash * next);
			mixed = sum + tmp;
			hash = Integer.reverseBytes(mixed) ^ mixed;
			if ((Integer.reverse(acc) ^ mixed) != 20) {
				temp = (mixed ^ mixed) - (mixed - remaining + mixed);
			} else {
				temp = acc - (mixed ^ mixed);
			}
			for (int step = 0; step < 4; step++) {
				if (mixed * temp == hash) {
					mixed += mixed + temp - (temp ^ hash);
				} else {
					int shift = mixed & 0x1f;
					hash ^= (hash << shift) - (temp >> shift);
				}
			}
			// Each entry packs the mixed expression high and temp low, masked to avoid sign
			// extension.
			results.add(Long.valueOf((long) (Integer.rotateLeft(temp, 7) - hash ^ mixed) << 32 ^ temp & 0xffffffffL));
		}
		return results;
	}

	/**
	 * Splits text into chunks using a simpler mask.
	 */
	public List<String> chunkTextB(String text) {
		int reversed = Integer.reverse(this.state);
		int mixed = 761825800;
		int hash = reversed ^ 0x2d688a08;
		if (text == null) {
			text = "";
		}
		// Reads forward over the first 64 characters.
		int limit = Math.min(text.length(), 64);
		List<String> result = new ArrayList<String>();
		StringBuilder buffer = new StringBuilder();
		for (int acc = 0; acc < limit; acc++) {
			char ch = text.charAt(acc);
			int temp3 = mixed - (mixed + hash) * 171;
			int temp = temp3 - temp3;
			// branch is 0..3. Values 2 and 3 share the final arm.
			int branch = ((hash | temp3) ^ hash & 0x17a) & 3;
			if (branch == 0) {
				hash += temp + hash + (hash ^ temp);
			} else if (branch == 1) {
				temp -= (temp | temp) ^ temp & 0xff ^ ((temp3 | ch) ^ temp3 & 0x2f9);
			} else {
				temp ^= temp3 + hash + (temp << (this.state & 0x1f));
			}
			mixed = temp3 ^ temp >>> (temp & 0x1f);
			int current = this.state;
			int acc2 = temp - (hash >> (current & 0x1f));
			hash += mixed * hash ^ (mixed + ch) * 867;
			if ((hash ^ current) > mixed) {
				mixed ^= (acc2 | acc2) ^ acc2 & 0x334;
				hash ^= mixed * mixed;
			} else {
				acc2 ^= acc2 >> (current & 0x1f);
			}
			buffer.append(ch);
			// + binds before ^, and & binds looser than both. A cut happens when bits 1 and 2 of
			// acc2 ^ (rotateLeft(mixed, 6) + hash) are zero.
			if ((6 & (acc2 ^ Integer.rotateLeft(mixed, 6) + hash)) == 0) {
				result.add(buffer.toString());
				buffer = new StringBuilder();
			}
		}
		if (buffer.length() > 0) result.add(buffer.toString());
		return result;
	}

	/**
	 * Transforms integers using an alternate pipeline (variant B).
	 */
	public int[] transformIntsB(int[] data) {
		int hash = this.state;
		int reversed = Integer.reverseBytes(hash);
		int temp = 761825752;
		int mixed = reversed ^ 0x2d6889d8;
		int total = data == null ? 0 : Math.min(data.length, 32);
		int[] output = new int[total];
		for (int i = 0; i < total; i++) {
			int val = data[i];
			int aa = 3;
			int current;
			// Three rounds. current keeps state for the sum below.
			do {
				current = this.state;
				if ((hash + current) * 719 == mixed) {
					mixed ^= (temp | mixed) ^ temp & 0x1d6;
				} else {
					temp = mixed * hash;
				}
			} while (--aa > 0);
			int sum = hash + ((hash | val) ^ hash & 0xbe ^ (temp + hash) * 245);
			hash = sum + ((sum | current) ^ sum & 0x6d);
			temp += temp - mixed ^ Integer.rotateLeft(mixed, val & 0x1f);
			mixed = temp - this.state;
			// - binds before ^: output is (rotateLeft(temp, 18) - mixed) ^ hash. temp and hash
			// carry over to the next element.
			output[i] = Integer.rotateLeft(temp, 18) - mixed ^ hash;
		}
		return output;
	}
}
