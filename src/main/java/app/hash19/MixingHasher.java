/*
 * Turns arrays, strings, maps and int pairs into seed-dependent digests, bucket maps, histograms,
 * split lists, sorted derived keys and transformed elements. Each method copies the public seed
 * field into local registers. It then walks a capped number of inputs (32 items, 64 characters, 16
 * by 16 cells or 64 sequence entries), folding every element into those registers with rotations,
 * xors and multiplications. The final register values become the output. Null arrays, strings and
 * maps are treated as empty. No method writes a field, so calls are independent and can run in any
 * order; reassigning seed changes every later result.
 */
package app.hash19;

import app.hash88.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic hashing and transform utilities driven by a fixed seed.
 * <p>
 * Organized roughly in sections:
 * <ul>
 *   <li>chunking / buckets / histograms</li>
 *   <li>sorting helpers on derived int arrays</li>
 *   <li>digests (ints/longs/lists/maps)</li>
 *   <li>masks and free transforms</li>
 *   <li>simple math helpers (mix, combine, scrambles)</li>
 * </ul>
 */
public final class MixingHasher {
	/**
	 * Every method reads this directly, often inside its loop as well as at the start, so a new
	 * value changes all later outputs, and a change made by another thread during a call would mix
	 * old and new values within that call.
	 */
	public int seed;
	public final long stamp;

	/**
	 * Every instance starts from the same seed, so two fresh instances give the same output for
	 * the same arguments in every method that depends only on seed and its arguments.
	 */
	public MixingHasher() {
		seed = 747292;
		stamp = 701034155L;
	}

	/** Bucket ints by a modulo of derived key (max 32 values). */
	public Map<Integer, List<Integer>> bucketInts(int[] values) {
		// tick, pulse and spark carry over from one element to the next, so an element's bucket
		// and stored form depend on every earlier element and on its position, not just on its own
		// value.
		int tick = seed;
		int pulse = Integer.reverseBytes(tick) ^ 0x29C8F054;
		int spark = (int) (701034580L);
		// Only the first 32 values are read; a null or empty array gives limit 0 and an empty map.
		int limit = Math.min(values == null ? 0 : values.length, 32);
		// LinkedHashMap keeps buckets in the order they were first used, so iteration follows the
		// first element that landed in each bucket rather than bucket number.
		Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();

		for (int i = 0; i < limit; i++) {
			int value = values[i];
			// pulse + (tick - pulse) equals tick even when the subtraction wraps, so this sets
			// pulse to the current tick.
			pulse += tick - pulse;
			tick ^= (spark | tick) ^ spark & 0xB8;
			if ((tick + tick) != pulse) {
				spark = (pulse ^ tick) - (spark ^ tick);
				pulse ^= pulse - pulse;
			} else {
				tick = (pulse | spark) ^ pulse & 0x359;
			}
			spark ^= seed + pulse;
			// Clearing the sign bit before % 11 keeps the key in 0..10; a negative sum would
			// otherwise give a negative remainder. Example: a masked value of 25 lands in bucket
			// 3.
			int bucket = (((Integer.rotateLeft(spark, 19) + pulse) ^ tick) & 0x7FFFFFFF) % 11;
			List<Integer> bucketList = buckets.get(bucket);
			if (bucketList == null) {
				bucketList = new ArrayList<Integer>();
				buckets.put(bucket, bucketList);
			}
			// The list stores the input xored with that round's pulse, not the raw input; pulse is
			// not returned, so callers cannot undo the xor from this result alone.
			bucketList.add(pulse ^ value);
		}
		return buckets;
	}

	/** Digest 2D int array by rows/cols, reading each row backwards. */
	public long digestMatrix(int[][] rows) {
		int cursor = seed;
		int pulse = Integer.reverse(cursor) ^ 0x29C8F157;
		int spark = (int) (701034839L);
		// At most 16 rows are read; a null row is skipped without touching the registers, so it
		// digests the same as an empty row.
		int rowLimit = rows == null ? 0 : Math.min(rows.length, 16);

		for (int r = 0; r < rowLimit; r++) {
			int[] row = rows[r];
			if (row == null) continue;
			int cellLimit = Math.min(row.length, 16);
			for (int c = 0; c < cellLimit; c++) {
				// Cells are visited from index cellLimit - 1 down to 0, so for a 20-cell row only
				// indices 15 to 0 are read, in that order; reversing a row generally changes the
				// digest.
				int cell = rows[r][cellLimit - 1 - c];
				int lift = spark + ((seed + spark) * 823 - (spark - pulse));
				// The low two bits of pulse ^ lift choose which register this cell updates, so the
				// same cell can feed cursor or pulse depending on everything read before it.
				switch ((pulse ^ lift) & 3) {
					case 0: pulse = Integer.rotateLeft(lift, pulse & 0x1F); break;
					case 1: cursor += (pulse << (pulse & 0x1F)) - (Integer.lowestOneBit(cell) ^ pulse); break;
					case 2: cursor += (pulse - pulse) - (cursor + pulse) * 853; break;
					case 3: pulse = lift - pulse ^ ((pulse | pulse) ^ pulse & 0x176); break;
					default: cursor -= (cursor | cursor) ^ cursor & 0x2F4; break;
				}
				// Every cell reaches pulse here through its byte-reversed value, whichever case
				// ran above.
				pulse -= (Integer.reverseBytes(pulse) ^ pulse) + (Integer.reverseBytes(cell) ^ cursor);
				int blend = lift - pulse + Integer.rotateRight(pulse, cursor & 0x1F) ^ lift;
				spark = cursor + seed + Integer.rotateRight(blend, seed & 0x1F);
				// Three extra rounds, each of which adjusts either pulse or spark from the current
				// cursor.
				for (int i = 0; i < 3; i++) {
					if ((spark ^ spark) >= pulse) {
						pulse = ((seed | cursor) ^ cursor & 0x338) - (pulse + cursor) * 263;
					} else {
						spark += (cursor >> (seed & 0x1F)) - (seed ^ cursor);
					}
				}
			}
		}
		// Packs two 32-bit words into the long. The high word is (rotateLeft(spark, 12) - pulse) ^
		// cursor, because minus binds tighter than xor, shifted up 32. The low word is spark
		// masked to 0xFFFFFFFFL so its sign bit cannot spread: spark = -1 adds 0x00000000FFFFFFFF,
		// not all ones.
		return ((long) (Integer.rotateLeft(spark, 12) - pulse ^ cursor) << 32) ^ (spark & 0xFFFFFFFFL);
	}

	/** Split string into chunks (max 64 chars read). */
	public String[] splitChunks(String input) {
		int tick = seed;
		int pulse = Integer.reverse(tick) ^ 0x29C8EFCE;
		int spark = 701034446;
		// A null input becomes the empty string, which yields an empty array.
		String safe = input == null ? "" : input;
		// Characters past index 63 are dropped and appear in no chunk.
		int limit = Math.min(safe.length(), 64);
		List<String> out = new ArrayList<String>();
		StringBuilder buf = new StringBuilder();

		for (int i = 0; i < limit; i++) {
			char current = safe.charAt(i);
			int shift = pulse & 0x1F;
			// When shift is 2 or more the two low bits of tick << shift are zero, so case 0 runs;
			// cases 1 to 3 occur only when pulse & 0x1F is 0 or 1.
			switch ((tick << shift) & 3) {
				case 0: spark ^= pulse - current ^ Integer.rotateLeft(pulse, current & 0x1F); break;
				case 1: spark ^= (Integer.reverse(tick) ^ tick) - Integer.rotateRight(pulse, shift); break;
				case 2: spark += Integer.rotateRight(pulse, shift) + (tick + spark) * 557; break;
				case 3: tick -= spark - current; break;
				default: tick -= Integer.lowestOneBit(current) ^ tick; break;
			}
			// Equal to pulse * (1 - current), wrapping on overflow, so the character scales the
			// fold.
			int fold = pulse - pulse * current;
			int mix = spark ^ (Integer.reverseBytes(current) ^ spark) - (tick >> (fold & 0x1F));
			tick ^= Integer.highestOneBit(fold) ^ mix;
			// The test is whether mix differs from 2 * fold under int wraparound.
			if (mix - fold != fold) {
				mix ^= (fold ^ mix) - (fold >>> (mix & 0x1F));
				tick = tick ^ fold ^ (tick + mix) * 773;
			} else {
				fold -= (mix | tick) ^ mix & 0x15A ^ mix >>> (tick & 0x1F);
			}
			spark = tick + mix - (mix + mix);
			pulse = fold ^ spark + spark;
			// The character is appended before the split test, so every chunk is non-empty and
			// ends on a character where bit 2 of the test value was clear. Concatenating all
			// chunks gives back exactly the first 64 characters.
			buf.append(current);
			if (((Integer.rotateLeft(spark, 26) - pulse ^ tick) & 4) == 0) {
				out.add(buf.toString());
				buf = new StringBuilder();
			}
		}
		// Any remainder after the last split becomes the final chunk, so no read character is
		// lost.
		if (buf.length() > 0) {
			out.add(buf.toString());
		}
		return out.toArray(new String[out.size()]);
	}

	/** Digest a long[] with light mixing (max 32 items). */
	public long digestLongs(long[] raw) {
		int tick = seed;
		int pulse = Integer.reverse(tick) ^ 0x29C8F22C;
		int spark = 701035052;
		// Only the first 32 longs are read; null gives the seed-only digest.
		int limit = raw == null ? 0 : Math.min(raw.length, 32);
		for (int i = 0; i < limit; i++) {
			long v = raw[i];
			// Folds 64 bits to 32 by xoring the high and low halves, as Long.hashCode does.
			// Example: 0x0000000100000001L folds to 0, so values whose halves are equal all fold
			// to zero.
			int slice = (int) (v ^ (v >>> 32));
			// tick is never reassigned in this loop and stays equal to seed; state passes between
			// elements only through pulse, and spark is overwritten each round from calm.
			int core = pulse - tick - (seed + tick) * 557;
			if (core >>> (pulse & 0x1F) == slice) {
				int shift = tick & 0x1F;
				core = core + Integer.rotateRight(pulse, shift) + Integer.rotateLeft(pulse, shift);
			} else {
				pulse ^= (tick + slice) * 237;
			}
			// mix is 0 or 1 for the first two formulas; values 2 and 3 both take the final branch.
			int mix = (core ^ tick) & 3;
			int calm;
			if (mix == 0) {
				calm = core ^ pulse - core;
			} else if (mix == 1) {
				calm = core + (slice + tick);
			} else {
				calm = core - (tick >>> (seed & 0x1F));
			}
			spark = Integer.rotateLeft(calm, seed & 0x1F) ^ (tick + calm) * 491 ^ calm;
		}
		// Same two-word packing as the other digests: (rotateLeft(spark, 12) + pulse) ^ tick goes
		// in the high half and unsigned spark in the low half.
		return ((long) (Integer.rotateLeft(spark, 12) + pulse ^ tick) << 32) ^ (spark & 0xFFFFFFFFL);
	}

	/** Scale doubles by generated factors (max 32). */
	public double[] scaleDoubles(double[] input) {
		// The result has the same length as the capped input: at most 32 elements, and an empty
		// array for null.
		int n = input == null ? 0 : Math.min(input.length, 32);
		double[] res = new double[n];
		int tick = seed;
		int pulse = Integer.reverse(tick) ^ 0x29C8F154;
		int spark = (int) (701034836L);
		for (int i = 0; i < n; i++) {
			// Only the low 32 bits of the IEEE 754 bit pattern are kept; later they choose a
			// rotation of pulse.
			int bits = (int) Double.doubleToLongBits(input[i]);
			Integer.rotateLeft(spark, pulse & 0x1F);
			pulse = (Integer.reverseBytes(seed) ^ tick ^ (Integer.bitCount(tick) ^ tick)) + (spark - tick ^ (tick ^ tick));
			Integer.rotateRight(spark, tick & 0x1F);
			// Four rounds that fold tick's top set bit and spark into pulse before the input bits
			// are used.
			for (int j = 0; j < 4; j++) {
				pulse ^= (Integer.highestOneBit(tick) ^ pulse) + (seed + spark);
			}
			spark ^= Integer.rotateRight(pulse, bits & 0x1F) ^ spark + pulse;
			for (int k = 0; k < 4; k++) {
				pulse += tick + seed + (spark - seed);
				spark += (Integer.reverseBytes(spark) ^ spark) + (pulse >> (k & 0x1F));
			}
			// The factor is (a 7-bit value + 1), so 1 to 128, divided by |pulse| + 1, which is at
			// least 1, so there is no division by zero. Taking abs of the double avoids
			// Math.abs(Integer.MIN_VALUE) staying negative. Example: a masked 63 and pulse -9 give
			// input * 64 / 10. The factor is always positive, so signs, zeros, NaN and infinities
			// carry through.
			res[i] = input[i] * (((Integer.rotateLeft(spark, 18) - pulse ^ tick) & 0x7F) + 1.0) / (Math.abs((double) pulse) + 1.0);
		}
		return res;
	}

	/** Mix two ints into an int result. */
	public int mixPair(int left, int right) {
		// right enters only through this xor, while left also feeds angle, lift and tail, so
		// swapping the arguments generally changes the result.
		int key = right ^ left ^ seed;
		Integer.reverseBytes(key);
		int base = 701035008;
		int angle = (base + left) * 723;
		int lift = base - (Integer.rotateLeft(angle, key & 0x1F) - (base >> (left & 0x1F)));
		int seam = key ^ (Integer.bitCount(angle) ^ key);
		// seam stays fixed through these four rounds, while each round rotates it by the previous
		// lift, so the final lift depends on the whole chain.
		for (int round = 0; round < 4; round++) {
			int turned = Integer.rotateRight(seam, lift & 0x1F);
			lift = turned + (Integer.bitCount(turned) ^ turned);
		}
		int edge = angle + (lift << (angle & 0x1F));
		int tail = edge ^ ((lift | left) ^ lift & 0x2A6) + (Integer.bitCount(seed) ^ edge);
		if ((Integer.lowestOneBit(lift) ^ lift) <= tail) {
			tail += lift - left;
		} else {
			seam -= seam << (seed & 0x1F) ^ (tail + tail) * 33;
		}
		// Minus binds tighter than xor: the result is (rotateLeft(lift, 26) - tail) ^ seam.
		return Integer.rotateLeft(lift, 26) - tail ^ seam;
	}

	/** Mask bytes into a byte[] of max 32. */
	public byte[] maskBytes(byte[] input, int mask) {
		// mask is used only here, through the population count of mask ^ seed, so any two masks
		// giving the same count (0 to 32) produce identical output.
		int gate = Integer.bitCount(mask ^ seed) ^ 0x29C8F278;
		int tone = 701035128;
		// The output is at most 32 bytes long; null gives an empty array.
		int n = input == null ? 0 : Math.min(input.length, 32);
		byte[] out = new byte[n];
		for (int i = 0; i < n; i++) {
			// The byte is sign-extended, so 0xFF arrives as -1, not 255.
			int byteIn = input[i];
			int shadow = (tone + tone) * 437 ^ tone * byteIn;
			int shade = byteIn ^ shadow ^ seed * gate;
			// When the rotated gate is at most 8, shade is squared into itself and gate is left
			// alone; otherwise gate absorbs shade and changes for the next byte.
			if (Integer.rotateRight(gate, 1) <= 8) {
				shade -= shade * shade;
			} else {
				gate -= (shade | 1) ^ shade & 0x1A6;
			}
			tone = shade - (Integer.rotateLeft(gate, gate & 0x1F) ^ shadow + shade);
			// The cast keeps only the low 8 bits of the mixed value.
			out[i] = (byte) (shadow ^ Integer.rotateLeft(tone, 23) - gate);
		}
		return out;
	}

	/** Selection sort of derived ints (max 32). */
	public int[] sortInts(int[] source, boolean desc) {
		int seedCopy = seed;
		int pulse = Integer.bitCount(seedCopy) ^ 0x29C8F0C1;
		int shade = 701034689;
		int n = source == null ? 0 : Math.min(source.length, 32);
		int[] dst = new int[n];
		// Each slot gets a key derived from its value and the running registers; the sorted keys
		// are returned, not the source values.
		for (int i = 0; i < n; i++) {
			int val = source[i];
			pulse += seedCopy - val;
			int probe = shade & 0x1F ^ (shade | seedCopy);
			shade = probe + (probe - val);
			int shift = shade & 0x1F;
			seedCopy -= shade << shift ^ (pulse + seedCopy) * 711;
			if (Integer.rotateRight(shade, shift) <= pulse) {
				pulse = (seed + shade) * 231 ^ (seedCopy ^ shade) - (pulse + seedCopy) * 159;
			} else {
				seedCopy = val * pulse;
			}
			dst[i] = Integer.rotateLeft(shade, 12) + pulse ^ seedCopy;
		}
		// Selection sort: each pass finds the smallest remaining key, or the largest when desc is
		// set, and swaps it into place. For 32 keys that is 32 * 31 / 2 = 496 comparisons. The
		// strict comparison picks the leftmost of equal keys.
		for (int j = 0; j < n - 1; j++) {
			int target = j;
			for (int k = j + 1; k < n; k++) {
				if (desc ? dst[k] > dst[target] : dst[k] < dst[target]) {
					target = k;
				}
			}
			int tmp = dst[j];
			dst[j] = dst[target];
			dst[target] = tmp;
		}
		return dst;
	}

	/** Chunk a String into List of Strings with simple rules (max 64 chars). */
	public List<String> chunkString(String input) {
		int seedCopy = seed;
		int pulse = Integer.reverseBytes(seedCopy) ^ 0x29C8EFD0;
		int shade = 701034448;
		// Null becomes the empty string, which returns an empty list; only the first 64 characters
		// are read.
		String safe = input == null ? "" : input;
		int limit = Math.min(safe.length(), 64);
		List<String> res = new ArrayList<String>();
		StringBuilder buf = new StringBuilder();

		for (int i = 0; i < limit; i++) {
			char current = safe.charAt(i);
			// spark is rebuilt from seedCopy, shade and pulse each character rather than carried
			// over, so its history lives in those three registers.
			int spark = (seedCopy ^ seed) + (shade * pulse + Integer.rotateLeft(shade, pulse & 0x1F));
			int shift = spark & 0x1F;
			Integer.rotateLeft(shade, shift);
			Integer.rotateRight(shade, shift);
			for (int k = 0; k < 3; k++) {
				pulse = Integer.reverseBytes(spark) ^ spark;
			}
			int step;
			// The first branch also folds the character into pulse; the second folds it into step
			// through pulse * current.
			if (spark >>> shift == pulse) {
				step = spark - (pulse - pulse);
				pulse = (step | current) ^ step & 0x24;
			} else {
				step = (shade | pulse) ^ shade & 0x3B0 ^ pulse * current;
			}
			seedCopy = step - ((shade >> (current & 0x1F)) + (shade >> (pulse & 0x1F)));
			shade -= (pulse | pulse) ^ pulse & 0x18C ^ (Integer.highestOneBit(current) ^ seedCopy);
			buf.append(current);
			// Bit 0 of the test value decides the split, and the character is already in buf, so
			// chunks are never empty and together give back the first 64 characters.
			if ((((Integer.rotateLeft(shade, 7) - pulse) ^ seedCopy) & 1) == 0) {
				res.add(buf.toString());
				buf = new StringBuilder();
			}
		}
		if (buf.length() > 0) {
			res.add(buf.toString());
		}
		return res;
	}

	/** Insertion sort into a result array (max 32). */
	public int[] insertionSortInts(int[] src, boolean desc) {
		int seedCopy = seed;
		int shade = Integer.reverseBytes(seedCopy) ^ 0x29C8EEB3;
		// At most 32 derived values are produced; null gives an empty array.
		int n = src == null ? 0 : Math.min(src.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			int val = src[i];
			shade ^= seed + shade;
			for (int k = 0; k < 4; k++) {
				seedCopy += (Integer.lowestOneBit(701034163) ^ 0x29C8EEB3) - (seed + seedCopy);
			}
			int step = seedCopy - (-2114048362 + ((0x29C8EEB3 | seedCopy) ^ 0x33));
			seedCopy = step - (step + step) * 709 + (shade - seed);
			out[i] = Integer.rotateLeft(701034163, 18) + shade ^ seedCopy;
		}
		// Insertion sort: each key shifts larger entries right (smaller ones when desc is set) and
		// drops into the gap. The strict comparison leaves equal keys in order. Example: ascending
		// [3, 1, 2] becomes [1, 3, 2] after i = 1 and [1, 2, 3] after i = 2.
		for (int i = 1; i < out.length; i++) {
			int key = out[i];
			int j = i - 1;
			while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
				out[j + 1] = out[j];
				j--;
			}
			out[j + 1] = key;
		}
		return out;
	}

	/** Insertion sort copy into a new array (max 32). */
	public int[] insertionSortCopy(int[] src, boolean desc) {
		int shade = seed;
		int angle = Integer.reverseBytes(shade) ^ 0x29C8EF0C;
		int tilt = 701034252;
		int n = src == null ? 0 : Math.min(src.length, 32);
		int[] dst = new int[n];
		for (int i = 0; i < n; i++) {
			int v = src[i];
			// Addition binds tighter than xor, so cross is angle ^ (2 * tilt).
			int cross = angle ^ tilt + tilt;
			// The input enters as tilt * v, subtracted from (lowestOneBit(seed) ^ tilt) before the
			// xor with shade.
			int lean = shade ^ (Integer.lowestOneBit(seed) ^ tilt) - tilt * v;
			shade = lean - (cross - lean);
			// tilt absorbs both the raw value and cross, so every later key depends on all earlier
			// inputs.
			tilt ^= v ^ cross;
			angle = cross ^ tilt - seed + (tilt - seed);
			dst[i] = Integer.rotateLeft(tilt, 7) - angle ^ shade;
		}
		// Same stable insertion sort as insertionSortInts; arrays of length 0 or 1 are returned
		// unchanged.
		for (int i = 1; i < dst.length; i++) {
			int key = dst[i];
			int j = i - 1;
			while (j >= 0 && (desc ? dst[j] < key : dst[j] > key)) {
				dst[j + 1] = dst[j];
				j--;
			}
			dst[j + 1] = key;
		}
		return dst;
	}

	/** Return the last index whose derived key equals pick (max 32). */
	public int indexOfMatch(int[] source, int pick) {
		// pick is used twice: it seeds offset here and is the target of the final comparison.
		int offset = seed ^ pick;
		Integer.reverseBytes(offset);
		int n = source == null ? 0 : Math.min(source.length, 32);
		int streak = 701035072;
		// Stays -1 when no element in the first 32 produces a match.
		int out = -1;
		for (int i = 0; i < n; i++) {
			int[] fold = new int[2];
			int val = source[i];
			// offset changes for every element, so the same value at two positions is tested
			// against different keys.
			offset ^= (streak << (seed & 0x1F)) + ((streak | streak) ^ streak & 0x21C);
			int risk = Integer.lowestOneBit(val) ^ offset;
			fold[0] = offset ^ offset;
			fold[1] = risk >>> (val & 0x1F);
			for (int k = 0; k < 2; k++) {
				risk += (streak >> (fold[k] & 0x1F)) - Integer.rotateLeft(offset, streak & 0x1F);
			}
			// Four rounds, each of which lowers risk or stirs streak depending on how risk
			// compares with offset.
			for (int iter = 0; iter < 4; iter++) {
				if ((Integer.reverse(seed) ^ risk) >= offset) {
					risk -= streak + offset;
				} else {
					streak ^= offset - streak ^ Integer.rotateLeft(offset, streak & 0x1F);
				}
			}
			int probe = Integer.rotateLeft(streak, offset & 0x1F) ^ risk * risk;
			// Minus binds tighter than xor, so the key is offset ^ (rotateLeft(streak, 7) -
			// probe). A later match overwrites out, so the highest matching index is returned.
			if ((offset ^ Integer.rotateLeft(streak, 7) - probe) == pick) {
				out = i;
			}
		}
		return out;
	}

	/** Hash a single int with small helper class. */
	public int hashWithHelper(int anchor) {
		// A new helper is built on every call, and anchor reaches the result only through its
		// mixWord output.
		HashMixer4 helper = new HashMixer4();
		int first = helper.mixWord(anchor);
		int key = seed ^ first;
		int pulse = Integer.reverseBytes(key) ^ 0x29C8F190;
		int spark = key ^ Integer.rotateRight(key, 16);
		// Addition binds first: the constant is xored with (-242221056 + (0x29C8F190 ^ spark)).
		int mix = 0x29C8F190 ^ -242221056 + (0x29C8F190 ^ spark);
		int combo = spark - (pulse - seed);
		// Two bits of pulse, rotated by combo, pick one of four final adjustments to combo or
		// pulse.
		switch (Integer.rotateRight(pulse, combo & 0x1F) & 3) {
			case 0: combo = ((first | mix) ^ mix & 0x3BF) - (mix - combo); break;
			case 1: pulse ^= pulse ^ pulse; break;
			case 2: combo ^= seed ^ pulse ^ pulse >> (seed & 0x1F); break;
			default: pulse += (pulse + pulse) * 775 - pulse * mix; break;
		}
		// The three registers are combined with xor, after rotating mix left by 30.
		return Integer.rotateLeft(mix, 30) ^ combo ^ pulse;
	}

	/** Count trimmed words keyed with a derived hex suffix (max 32). */
	public Map<String, Integer> countTrimmedKeys(String[] words) {
		int anchor = seed;
		Integer.bitCount(anchor);
		// At most 32 words are counted; null gives an empty map.
		int n = words == null ? 0 : Math.min(words.length, 32);
		Map<String, Integer> out = new LinkedHashMap<String, Integer>();
		int heat = 701034919;
		for (int i = 0; i < n; i++) {
			String val = words[i];
			if (val != null) {
				val.hashCode();
			}
			// The suffix registers advance once per slot, including null slots, so the same word
			// at different positions can get different suffixes and be counted under separate
			// keys.
			int lift = Integer.bitCount(anchor) ^ heat;
			for (int k = 0; k < 2; k++) {
				heat += anchor * anchor + (lift << (lift & 0x1F));
			}
			int code = (anchor | heat) ^ anchor & 0x387;
			int spread = code - (Integer.rotateRight(anchor, seed & 0x1F) + (code << (code & 0x1F)));
			if (((heat | heat) ^ heat & 0x35) != anchor) {
				heat = heat + (Integer.lowestOneBit(anchor) ^ heat) ^ ((seed | anchor) ^ anchor & 0x124);
			} else {
				spread += Integer.reverseBytes(spread) ^ heat;
			}
			// A null word counts under the empty base; trim removes leading and trailing
			// characters up to U+0020.
			String base = val == null ? "" : val.trim();
			// The masked value is 0 to 31, so the suffix is one or two lowercase hex digits
			// appended with no separator. Example: 26 appends "1a".
			String key = base + Integer.toHexString((spread ^ (Integer.rotateLeft(heat, 25) ^ anchor)) & 0x1F);
			Integer prior = out.get(key);
			// The first occurrence stores 1 and each repeat of the same key adds 1; the map keeps
			// first-seen order.
			out.put(key, prior == null ? 1 : prior + 1);
		}
		return out;
	}

	/** Normalize a double[] by simple factor (max 32). */
	public double[] normalizeDoubles(double[] in) {
		int seedCopy = seed;
		int tune = Integer.bitCount(seedCopy) ^ 0x29C8EEBE;
		int veil = 701034174;
		// The output matches the capped input length: at most 32, and an empty array for null.
		int n = in == null ? 0 : Math.min(in.length, 32);
		double[] out = new double[n];
		for (int i = 0; i < n; i++) {
			Double.doubleToLongBits(in[i]);
			int base = tune + (((veil | seed) ^ veil & 0x71) + (seedCopy - seed));
			Integer.rotateLeft(base, seedCopy & 0x1F);
			// Four rounds of doubling veil and subtracting a rotation of seedCopy.
			for (int k = 0; k < 4; k++) {
				veil = veil + veil - Integer.rotateLeft(seedCopy, base & 0x1F);
			}
			veil = (base - (veil << (veil & 0x1F)) ^ Integer.lowestOneBit(seedCopy)) + (seedCopy ^ seedCopy);
			tune = veil * seedCopy;
			for (int round = 0; round < 2; round++) {
				seedCopy -= tune + seedCopy + ((veil | seedCopy) ^ veil & 0x26F);
				veil *= tune;
			}
			// Same factor shape as scaleDoubles: (7-bit value + 1) / (|tune| + 1). The divisor is
			// at least 1 and the factor is positive, so signs and zeros are kept.
			out[i] = in[i] * (((Integer.rotateLeft(veil, 3) - tune ^ seedCopy) & 0x7F) + 1.0) / (Math.abs((double) tune) + 1.0);
		}
		return out;
	}

	/** Selection sort int[] (max 32) with derived adjustments. */
	public int[] selectionSortInts(int[] source, boolean desc) {
		int seedCopy = seed;
		int note = Integer.bitCount(seedCopy) ^ 0x29C8F112;
		int shade = 701034770;
		int n = source == null ? 0 : Math.min(source.length, 32);
		int[] dst = new int[n];
		for (int i = 0; i < n; i++) {
			int val = source[i];
			for (int step = 0; step < 2; step++) {
				// The first round tests against 0 and the second against 1, so the same register
				// pair can take different branches in the two rounds.
				if ((shade ^ seedCopy) >= step) {
					seedCopy = seedCopy - shade - (seedCopy + note) * 413;
				} else {
					shade ^= Integer.rotateLeft(seedCopy, step & 0x1F) ^ (note ^ note);
				}
			}
			int bend = Integer.rotateLeft(note, val & 0x1F) - Integer.rotateRight(note, shade & 0x1F);
			int drift = (bend ^ ((note | bend) ^ note & 0x150))
				- (Integer.reverseBytes(val) ^ shade ^ (Integer.highestOneBit(seed) ^ note));
			for (int round = 0; round < 4; round++) {
				shade += note ^ val ^ note * drift;
				// When drift & 0x1F is 8 or more, the four shifts move note by 32 bits or more in
				// total and leave it 0; when it is 0, note is unchanged.
				note <<= drift & 0x1F;
			}
			seedCopy = drift - (((note | seed) ^ note & 0x30C) - (drift - seed));
			note ^= (seed | shade) ^ shade & 0x359;
			dst[i] = Integer.rotateLeft(shade, 15) ^ seedCopy ^ note;
		}
		// Selection sort as in sortInts: at most 496 comparisons for 32 keys, with the order set
		// by desc.
		for (int i = 0; i < n - 1; i++) {
			int target = i;
			for (int k = i + 1; k < n; k++) {
				if (desc ? dst[k] > dst[target] : dst[k] < dst[target]) {
					target = k;
				}
			}
			int tmp = dst[i];
			dst[i] = dst[target];
			dst[target] = tmp;
		}
		return dst;
	}

	/** Return the last index whose derived key equals the needle (max 32). */
	public int findLastIndex(int[] source, int needle) {
		// anchor is never reassigned in the loop, so the seed ^ needle pair stays fixed for the
		// whole call.
		int anchor = seed ^ needle;
		int lift = Integer.bitCount(anchor) ^ 0x29C8F071;
		int n = source == null ? 0 : Math.min(source.length, 32);
		int found = -1;
		int drift = 701034609;
		for (int i = 0; i < n; i++) {
			int val = source[i];
			// lift is updated from drift before anything else, so each element's key depends on
			// the previous element through drift.
			lift ^= drift + drift ^ (lift + lift) * 815;
			int dip = drift - Integer.rotateRight(lift, anchor & 0x1F);
			Integer.rotateLeft(anchor, dip & 0x1F);
			for (int k = 0; k < 4; k++) {
				dip += seed ^ dip;
			}
			drift = dip + (val * anchor - (lift + anchor));
			// Minus binds tighter than xor. A later match replaces found, so the result is the
			// highest matching index below 32, or -1.
			if ((Integer.rotateLeft(drift, 14) - lift ^ anchor) == needle) {
				found = i;
			}
		}
		return found;
	}

	/** Accumulate derived longs by subtraction (max 32). */
	public long[] accumulateLongs(int[] source) {
		int seedCopy = seed;
		int wave = Integer.reverseBytes(seedCopy) ^ 0x29C8F1C9;
		int tilt = (int) (701034953L);
		// At most 32 running totals; null gives an empty array.
		int n = source == null ? 0 : Math.min(source.length, 32);
		long[] out = new long[n];
		long acc = 0L;
		for (int i = 0; i < n; i++) {
			int val = source[i];
			int swing = (wave ^ tilt) + (tilt + seedCopy) * 79;
			seedCopy ^= tilt - seed;
			// Values 0 and 1 choose their own updates, and 2 and 3 share the default.
			switch ((seedCopy + tilt) & 3) {
				case 0: seedCopy -= swing << (tilt & 0x1F); break;
				case 1: tilt += (swing | val) ^ swing & 0x1F2 ^ (swing ^ val); break;
				default: tilt -= ((seedCopy | val) ^ seedCopy & 0x57) + (seedCopy & 0x2BE ^ (seedCopy | seedCopy)); break;
			}
			wave = swing - (seed * seedCopy - (tilt + tilt) * 863)
				+ (tilt - val)
				+ (Integer.bitCount(tilt) ^ seedCopy);
			// Subtracts each derived long from the running total, with long wraparound. tilt is
			// widened and masked so it fills only the low word. out[i] is the total after i + 1
			// elements: derived values 5 and 7 would give -5, then -12.
			acc -= (((long) (Integer.rotateLeft(tilt, 3) - wave ^ seedCopy) << 32) ^ ((long) tilt & 0xFFFFFFFFL));
			out[i] = acc;
		}
		return out;
	}

	/** Map each character, last to first, to a printable char (max 64). */
	public String reverseMix(String input) {
		int seedCopy = seed;
		int lift = Integer.bitCount(seedCopy) ^ 0x29C8F16D;
		String origin = input == null ? "" : input;
		// Only the first 64 characters are used, and they are read back to front, so "abc" is
		// visited as c, b, a.
		int limit = Math.min(origin.length(), 64);
		StringBuilder out = new StringBuilder();
		int breath = 701034861;
		for (int i = 0; i < limit; i++) {
			char current = origin.charAt(limit - 1 - i);
			int pitch = breath - (seedCopy >>> (breath & 0x1F));
			// Two rounds in which seedCopy is multiplied by pitch, unless the doubled-and-scaled
			// seedCopy equals 2.
			for (int warp = 0; warp < 2; warp++) {
				if ((seedCopy + seedCopy) * 113 != 2) {
					seedCopy = seedCopy * pitch ^ lift * pitch;
				} else {
					pitch ^= lift >>> (seedCopy & 0x1F);
				}
			}
			int[] turns = new int[2];
			lift ^= seedCopy + pitch + ((pitch | seedCopy) ^ pitch & 0xF5);
			int echo = (pitch >>> (pitch & 0x1F) ^ seedCopy + current) - (lift - current - (Integer.reverse(lift) ^ lift));
			breath = echo - (seedCopy - seed);
			turns[0] = Integer.rotateRight(seedCopy, seed & 0x1F);
			turns[1] = (seed | lift) ^ lift & 0x28A;
			for (int k = 0; k < 2; k++) {
				breath ^= seed + breath - (lift >>> (turns[k] & 0x1F));
			}
			// Masking to 6 bits and adding 32 keeps each output character in 32..95, the ASCII
			// range from space to underscore. Example: 33 maps to 'A'. The output length equals
			// the number of characters read.
			out.append((char) (((Integer.rotateLeft(breath, 15) + lift ^ seedCopy) & 0x3F) + 32));
		}
		return out.toString();
	}

	/** 11-bin histogram over characters read last to first (max 64). */
	public int[] histogramChars(String input) {
		int seedCopy = seed;
		int lift = Integer.reverse(seedCopy) ^ 0x29C8F104;
		String origin = input == null ? "" : input;
		int limit = Math.min(origin.length(), 64);
		// Eleven bins; characters past the 64th are not counted.
		int[] out = new int[11];
		int breath = 701034756;
		for (int i = 0; i < limit; i++) {
			char cur = origin.charAt(limit - 1 - i);
			// The branch either rotates lift into breath and resets lift from seedCopy, or folds
			// the character's lowest set bit into seedCopy.
			if (((seedCopy | lift) ^ seedCopy & 0x201) > lift) {
				breath += Integer.rotateLeft(lift, lift & 0x1F);
				lift = seedCopy >>> (breath & 0x1F);
			} else {
				seedCopy ^= lift + seedCopy - (Integer.lowestOneBit(cur) ^ seedCopy);
			}
			breath ^= lift + breath;
			int gust = lift - ((cur ^ seedCopy) + (seedCopy + lift) * 743);
			lift = gust - Integer.rotateLeft(gust, gust & 0x1F);
			// The bin index is the sign-cleared value mod 11, and each character adds (lift & 3) +
			// 1, so 1 to 4. The bins sum to between limit and 4 * limit; 64 characters give a
			// total of 64 to 256.
			out[((Integer.rotateLeft(breath, 4) + lift ^ seedCopy) & 0x7FFFFFFF) % 11] += (lift & 3) + 1;
		}
		return out;
	}

	/** Combine two ints into one int mix. */
	public int combinePair(int left, int right) {
		// right enters only through this xor, while left also scales swirl, so swapping the
		// arguments generally changes the result.
		int tangle = right ^ left ^ seed;
		int twist = Integer.reverse(tangle) ^ 0x29C8F16E;
		int swirl = 701034862 * left;
		int skein = tangle + ((twist + tangle) * 497 + seed * swirl);
		// Three rounds in which swirl and skein each feed the other through products and
		// rotations.
		for (int k = 0; k < 3; k++) {
			swirl += (skein + twist) * 9 + skein * swirl;
			skein += ((twist | swirl) ^ twist & 0x25C) - Integer.rotateLeft(swirl, skein & 0x1F);
		}
		int knot = twist - ((Integer.reverseBytes(twist) ^ skein) + (twist + twist));
		// Evaluated as (rotateLeft(swirl, 11) - knot) ^ skein.
		return Integer.rotateLeft(swirl, 11) - knot ^ skein;
	}

	/** gcd-like mixing of two ints to a long. */
	public long gcdMix(int left, int right) {
		int blend = left ^ right ^ seed;
		int spark0 = Integer.reverseBytes(blend);
		int weave = 701035071;
		int swirl = spark0 ^ 0x29C8F23F;
		// In the first branch weave takes blend and swirl is folded with a seed-sized shift; in
		// the second blend becomes swirl ^ swirl, which is zero.
		if (Integer.rotateRight(swirl, swirl & 0x1F) <= swirl) {
			weave = 0x29C8F23F ^ blend;
			swirl ^= swirl >>> (seed & 0x1F);
		} else {
			blend = swirl ^ swirl;
		}
		int shift = swirl ^ blend << (weave & 0x1F);
		int fold = weave + (blend * weave ^ (Integer.reverseBytes(blend) ^ blend)) ^ Integer.bitCount(seed);
		int turn = blend + (fold + left) * 927;
		int mark = turn ^ (seed ^ fold) + turn * fold;
		// Widening to long before abs avoids the Integer.MIN_VALUE overflow, and adding 1 to 256
		// keeps both spans at least 1, so the Euclid loop never divides by zero. Example: left -6
		// with mark & 0xFF equal to 3 gives span0 = 10.
		long span0 = Math.abs((long) left) + (mark & 0xFF) + 1L;
		long span1 = Math.abs((long) right) + (fold & 0xFF) + 1L;
		// Euclid's algorithm on the two spans
		while (span1 != 0L) {
			long prev = span0;
			span0 = span1;
			// span0 always holds the previous non-zero span1 here. Example: spans 10 and 6 step
			// through (6, 4), (4, 2) and (2, 0), leaving gcd 2 in span0.
			span1 = prev % span0;
		}
		// The int expression is mark ^ (rotateLeft(fold, 26) + shift). It is sign-extended to long
		// before the xor with the gcd, so a negative value sets all 32 high bits.
		return span0 ^ (mark ^ Integer.rotateLeft(fold, 26) + shift);
	}

	/** Cipher bytes with simple stream (max 32 bytes). */
	public byte[] cipherBytes(byte[] in, int key) {
		int anchor = key ^ seed;
		int bias = Integer.reverseBytes(anchor) ^ 0x29C8F00A;
		int heat = 701034506;
		// At most 32 bytes are processed; null gives an empty array.
		int n = in == null ? 0 : Math.min(in.length, 32);
		byte[] out = new byte[n];
		for (int i = 0; i < n; i++) {
			// Bytes are sign-extended, so 0x80 arrives as -128; the low five bits of val also set
			// the shift of bias.
			int val = in[i];
			int fade = anchor + ((bias << (val & 0x1F)) + bias * val);
			heat -= fade ^ heat;
			bias = ((bias | heat) ^ heat & 0x278) + seed * bias;
			// anchor takes this byte's fade and heat, so each output byte depends on all earlier
			// input bytes.
			anchor = fade + (heat ^ val);
			// Counts down from 2 and runs for w = 1 and w = 0, so exactly two rounds.
			for (int w = 2; w-- > 0;) {
				int whisper = heat + (((bias | val) ^ bias & 0x255) + (seed ^ anchor));
				heat = whisper + ((Integer.reverseBytes(whisper) ^ anchor) + ((bias | bias) ^ bias & 0x13B));
			}
			// The cast keeps the low 8 bits of (rotateLeft(heat, 29) + bias) ^ anchor.
			out[i] = (byte) (Integer.rotateLeft(heat, 29) + bias ^ anchor);
		}
		return out;
	}

	/** Return the last index whose derived key equals pick (max 32). */
	public int findMatchIndex(int[] source, int pick) {
		// pick seeds offset and is also the comparison target for each element.
		int offset = seed ^ pick;
		int reel = Integer.bitCount(offset) ^ 0x29C8EEBE;
		int pulse = (int) (701034174L);
		int n = source == null ? 0 : Math.min(source.length, 32);
		int found = -1;
		for (int i = 0; i < n; i++) {
			int val = source[i];
			int lead = reel - seed;
			pulse = offset ^ pulse;
			offset = Integer.rotateLeft(pulse, pulse & 0x1F);
			for (int k = 0; k < 4; k++) {
				lead ^= (offset + seed) * 17 + seed * offset;
				pulse -= Integer.bitCount(pulse) ^ pulse ^ lead * lead;
			}
			reel = lead - Integer.rotateLeft(offset, val & 0x1F);
			for (int j = 0; j < 2; j++) {
				// This compares pulse shifted left by offset & 0x1F with pulse itself; the shift
				// can drop high bits or flip the sign.
				if (pulse << (offset & 0x1F) < pulse) {
					reel = reel * offset ^ (pulse ^ offset);
				} else {
					pulse = ((seed | pulse) ^ pulse & 0x5E) - (offset >> (pulse & 0x1F));
				}
			}
			// A later match overwrites found, so the last matching index among the first 32 is
			// returned, or -1.
			if ((Integer.rotateLeft(pulse, 2) + reel ^ offset) == pick) {
				found = i;
			}
		}
		return found;
	}

	/** Scramble an int via layered shifts and masks. */
	public int scrambleInt(int value) {
		int base = seed ^ value;
		int phase = Integer.reverseBytes(base) ^ 0x29C8F01A;
		int pulse = (int) (701034522L);
		// Only the low five bits of value set the rotation of base and pulse.
		int beta = value & 0x1F;
		int twist = phase ^ Integer.rotateRight(base, beta) - (phase - phase);
		int doubled = base + base;
		int suppress = Integer.highestOneBit(seed) ^ 0x29C8F01A ^ (doubled * 651 + (twist + value) * 485 ^ base);
		int loop = 0;
		// The post-increment test runs the body for loop values 0 to 3, so four rounds.
		while (loop++ < 4) {
			if (Integer.rotateLeft(pulse, pulse & 0x1F) >= pulse) {
				pulse += Integer.rotateRight(pulse, beta) + doubled * 105;
			} else {
				suppress += Integer.rotateLeft(base, suppress & 0x1F);
			}
		}
		phase = base - (suppress - pulse ^ (base ^ suppress));
		int orbit = 0;
		// Runs twice, each time subtracting phase and adding pulse shifted by the low five bits of
		// seed.
		while (orbit++ < 2) {
			suppress = suppress - phase + (pulse << (seed & 0x1F));
		}
		// Evaluated as phase ^ (rotateLeft(..., 12) + suppress).
		return phase ^ Integer.rotateLeft(pulse - (seed + suppress + (suppress + pulse) * 51), 12) + suppress;
	}

	/** Split string, read last to first, by marks (max 64). */
	public List<String> splitOnMarks(String source) {
		int pivot = seed;
		int glide = Integer.reverseBytes(pivot) ^ 0x29C8EFFB;
		int shade = 701034491;
		String origin = source == null ? "" : source;
		// Only the first 64 characters are considered, and they are read from index limit - 1 down
		// to 0.
		int limit = Math.min(origin.length(), 64);
		List<String> out = new ArrayList<String>();
		StringBuilder tally = new StringBuilder();
		for (int i = 0; i < limit; i++) {
			char current = origin.charAt(limit - 1 - i);
			shade += shade >>> (current & 0x1F);
			// Xoring pivot with pivot ^ glide leaves glide, so this sets pivot to glide.
			pivot ^= pivot ^ glide;
			int scratch = glide + (pivot * glide ^ ((glide | pivot) ^ glide & 5));
			for (int round = 0; round < 2; round++) {
				if (Integer.rotateLeft(pivot, shade & 0x1F) > shade) {
					scratch += pivot + scratch - (seed ^ shade);
				} else {
					shade = Integer.rotateLeft(pivot, pivot & 0x1F);
				}
			}
			// Mode 0 changes nothing here, mode 1 adjusts pivot, and modes 2 and 3 fold the
			// character into shade.
			int mode = (shade ^ pivot) & 3;
			if (mode == 1) {
				pivot -= Integer.bitCount(current) ^ shade;
			} else if (mode != 0) {
				shade = scratch * current ^ shade;
			}
			glide = pivot * shade ^ ((shade | shade) ^ shade & 0xFA);
			// Because the text is read backwards, the chunks hold reversed text: "abc" gives
			// chunks that concatenate to "cba".
			tally.append(current);
			if (((Integer.rotateLeft(shade, 26) - glide ^ pivot) & 4) == 0) {
				out.add(tally.toString());
				tally = new StringBuilder();
			}
		}
		if (tally.length() > 0) {
			out.add(tally.toString());
		}
		return out;
	}

	/** Copy a map, prefixing keys and appending a derived hex suffix. */
	public Map<String, String> prefixMapKeys(Map<String, String> source, String prefix) {
		int tilt = seed;
		int glow = Integer.reverseBytes(tilt) ^ 0x29C8F0BE;
		int hush = 701034686;
		Map<String, String> out = new LinkedHashMap<String, String>();
		// A null source gives a new empty map; the result is always a new LinkedHashMap in the
		// source's iteration order.
		if (source == null) return out;
		String safePrefix = prefix == null ? "" : prefix;

		for (Map.Entry<String, String> entry : source.entrySet()) {
			// String.valueOf turns a null key into "null", and null values become "null" in the
			// output the same way.
			String key = String.valueOf(entry.getKey());
			int[] nudge = new int[] {Integer.lowestOneBit(glow) ^ hush, (glow + glow) * 705};
			int idx = 0;
			while (idx < nudge.length) {
				tilt += Integer.rotateRight(hush, nudge[idx] & 0x1F) - (tilt ^ tilt);
				idx++;
			}
			// Arithmetic shift, so a negative glow keeps its sign bits and can settle at -1.
			glow >>= tilt & 0x1F;
			int mix = tilt ^ (tilt + tilt) * 199;
			if (mix * glow != 9) {
				hush += glow ^ mix ^ glow * hush;
				mix ^= (mix + mix) * 949 - Integer.rotateLeft(glow, seed & 0x1F);
			} else {
				glow ^= (glow + mix) * 211 ^ Integer.rotateRight(mix, mix & 0x1F);
			}
			tilt = mix - Integer.rotateLeft(mix, hush & 0x1F);
			// toHexString of the full int gives one to eight lowercase hex digits with no leading
			// zeros; negative numbers always give eight, such as "ffffffff" for -1.
			String tail = Integer.toHexString(Integer.rotateLeft(hush, 2) + glow ^ tilt);
			// If two entries build the same output key, the later entry's value replaces the
			// earlier one.
			out.put(safePrefix + key + tail, String.valueOf(entry.getValue()));
		}
		return out;
	}

	/** 15-bin char histogram (max 64). */
	public int[] charHistogram15(String source) {
		int pulse = seed;
		int left = Integer.reverseBytes(pulse) ^ 0x29C8F038;
		String origin = source == null ? "" : source;
		int limit = Math.min(origin.length(), 64);
		// Fifteen bins; only the first 64 characters are read, front to back.
		int[] hist = new int[15];
		for (int i = 0; i < limit; i++) {
			char c = origin.charAt(i);
			int hub = (left + seed) * 711;
			left -= pulse >>> (left & 0x1F) ^ (pulse ^ left);
			int whirr = hub - c;
			int zero = whirr - whirr;
			pulse ^= left >> (pulse & 0x1F) ^ (pulse + seed) * 27;
			// The char is widened to int for this comparison against seed * left.
			if (seed * left > c) {
				int product = pulse * left;
				pulse = product - ((left ^ product) - (Integer.reverse(c) ^ product));
			} else {
				left ^= Integer.rotateRight(pulse, zero & 0x1F);
			}
			// Each character adds 1 to 4 to the bin chosen by the sign-cleared value mod 15, so
			// the bins sum to between limit and 4 * limit.
			hist[((Integer.rotateLeft(zero, 7) + left ^ pulse) & 0x7FFFFFFF) % 15] += (left & 3) + 1;
		}
		return hist;
	}

	/** Digest nested int[][] (max 16 rows, 16 cols). */
	public long digestNested(int[][] rows) {
		int anchor = seed;
		int lift = Integer.reverse(anchor) ^ 0x29C8F1EE;
		int pulse = (int) (701034990L);
		int rowLimit = rows == null ? 0 : Math.min(rows.length, 16);
		// Unlike digestMatrix, columns are read front to back; rows and columns are capped at 16,
		// and null rows are skipped.
		for (int r = 0; r < rowLimit; r++) {
			int[] vec = rows[r];
			if (vec == null) continue;
			int colLimit = Math.min(vec.length, 16);
			for (int c = 0; c < colLimit; c++) {
				// Adding pulse means the same cell value contributes differently at each position.
				int cell = rows[r][c] + pulse;
				int heart = anchor - (cell * 189 + cell * 513);
				pulse ^= lift >>> (pulse & 0x1F);
				int beat = heart + (pulse + heart);
				// The counter runs 2, 1, 0, so lowestOneBit adds 2, then 1, then 0 into pulse.
				for (int i = 2; i >= 0; i--) {
					lift -= (pulse * lift + (lift >>> (pulse & 0x1F)));
					pulse += Integer.lowestOneBit(i) ^ pulse;
				}
				anchor = beat + (lift >> (beat & 0x1F)) ^ (Integer.lowestOneBit(seed) ^ lift);
			}
		}
		// Packs rotateLeft(pulse, 23) ^ anchor ^ lift into the high word and pulse, masked as
		// unsigned, into the low word.
		return ((long) (Integer.rotateLeft(pulse, 23) ^ anchor ^ lift) << 32) ^ (pulse & 0xFFFFFFFFL);
	}

	/** Copy a map, prefixing keys and appending a hex suffix derived from each key's hash. */
	public Map<String, String> prefixMapKeysHashed(Map<String, String> source, String prefix) {
		int anchor = seed;
		int lift = Integer.reverseBytes(anchor) ^ 0x29C8EF3E;
		int pulse = 701034302;
		Map<String, String> out = new LinkedHashMap<String, String>();
		if (source == null) {
			return out;
		}
		String safePrefix = prefix == null ? "" : prefix;
		for (Map.Entry<String, String> entry : source.entrySet()) {
			String key = String.valueOf(entry.getKey());
			// The hash of the key's string form enters only through cases 1 and 2 of the switch
			// below; case 0 ignores it.
			int hash = key.hashCode();
			for (int p = 0; p < 4; p++) {
				// Four rounds, each of which doubles and scales pulse or folds anchor into lift.
				if ((Integer.lowestOneBit(lift) ^ anchor) < p) {
					pulse ^= (pulse + pulse) * 33;
				} else {
					lift ^= anchor + anchor ^ (Integer.bitCount(lift) ^ anchor);
				}
			}
			anchor += (pulse >>> (seed & 0x1F)) - (pulse + pulse);
			int transform = pulse - (anchor - seed);
			// Values 2 and 3 both take the default branch.
			switch (Integer.rotateRight(lift, anchor & 0x1F) & 3) {
				case 0: lift = transform - seed; break;
				case 1: transform += hash + lift + Integer.rotateRight(transform, transform & 0x1F); break;
				default: transform -= (hash | anchor) ^ anchor & 0x12A; break;
			}
			pulse = transform ^ (anchor >>> (transform & 0x1F)) + (Integer.reverseBytes(seed) ^ transform);
			// The suffix is an unsigned hex string of one to eight digits; colliding output keys
			// keep the later value.
			String tail = Integer.toHexString(Integer.rotateLeft(pulse, 23) ^ anchor ^ lift);
			String value = String.valueOf(entry.getValue());
			out.put(safePrefix + key + tail, value);
		}
		return out;
	}

	/** Bucket ints by 5 using rotations (max 32). */
	public Map<Integer, List<Integer>> bucketBy5(int[] source) {
		int pulse = seed;
		int lift = Integer.bitCount(pulse) ^ 0x29C8F1F2;
		int beat = (int) (701034994L);
		int limit = source == null ? 0 : Math.min(source.length, 32);
		Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
		for (int i = 0; i < limit; i++) {
			int val = source[i];
			// The post-decrement test runs the body four times.
			int k = 4;
			while (k-- > 0) {
				if (pulse - beat == beat) {
					lift -= val;
				} else {
					lift ^= ((beat | lift) ^ beat & 0x14) - ((beat | pulse) ^ beat & 0x28E);
				}
			}
			int tilt = pulse + ((Integer.highestOneBit(pulse) ^ pulse) - beat * val);
			int turned = Integer.rotateRight(lift, val & 0x1F);
			int curve = turned + Integer.rotateLeft(turned, turned & 0x1F);
			// The branch decides whether pulse is rebuilt from curve or from tilt, which sets the
			// next bucket.
			if (((tilt | curve) ^ tilt & 0x3D9) < val) {
				pulse = (seed + curve) * 281;
			} else {
				pulse = tilt ^ (Integer.reverseBytes(seed) ^ tilt);
			}
			beat = curve ^ (curve + pulse) * 299;
			// The bucket is the sign-cleared value mod 5, so keys are 0 to 4, created in first-use
			// order.
			int bucket = ((Integer.rotateLeft(beat, 15) + lift ^ pulse) & 0x7FFFFFFF) % 5;
			List<Integer> bucketList = buckets.get(bucket);
			if (bucketList == null) {
				bucketList = new ArrayList<Integer>();
				buckets.put(bucket, bucketList);
			}
			// Stored values are the input xored with lift, not the raw input.
			bucketList.add(val ^ lift);
		}
		return buckets;
	}

	/** Count keys by map building from toHexString of derived nibble. */
	public Map<String, Integer> countKeysWithIndex(String[] words) {
		int anchor = seed;
		int glow = Integer.bitCount(anchor) ^ 0x29C8F269;
		int pulse = 701035113;
		int n = words == null ? 0 : Math.min(words.length, 32);
		Map<String, Integer> out = new LinkedHashMap<String, Integer>();
		for (int i = 0; i < n; i++) {
			String val = words[i];
			if (val != null) {
				val.hashCode();
			}
			// pattern holds three values derived from anchor and glow that are folded into glow in
			// order.
			int[] pattern = new int[3];
			anchor -= pulse + glow ^ (Integer.bitCount(anchor) ^ glow);
			int mark = Integer.reverse(seed) ^ anchor;
			int twist = mark + (anchor ^ seed) ^ anchor + glow;
			pattern[0] = (twist | seed) ^ twist & 0x1A7;
			pattern[1] = glow - seed;
			pattern[2] = seed * anchor;
			for (int k = 0; k < pattern.length; k++) {
				glow -= pattern[k] ^ glow ^ (glow + glow) * 621;
			}
			int warp = 1;
			// Runs exactly once, since warp is 1 before the post-decrement test.
			while (warp-- > 0) {
				twist += anchor + twist;
				anchor ^= anchor + twist;
			}
			pulse = twist ^ ((glow | twist) ^ glow & 0x384 ^ anchor >>> (anchor & 0x1F));
			// Masked to 5 bits, so the suffix is "0" to "1f"; null words count under the empty
			// base.
			String tail = Integer.toHexString((Integer.rotateLeft(pulse, 5) - glow ^ anchor) & 0x1F);
			String base = val == null ? "" : val.trim();
			Integer previous = out.get(base + tail);
			out.put(base + tail, previous == null ? 1 : previous + 1);
		}
		return out;
	}

	/** Transform ints with a running mix (max 32). */
	public int[] mixArray(int[] in) {
		int tilt = seed;
		Integer.reverseBytes(tilt);
		// At most 32 outputs; null gives an empty array.
		int n = in == null ? 0 : Math.min(in.length, 32);
		int[] out = new int[n];
		int beat = 701035041;
		for (int i = 0; i < n; i++) {
			int val = in[i];
			Integer.bitCount(seed);
			tilt += (beat + tilt) * 107;
			int cross = tilt ^ val;
			int spark = tilt + seed - (cross ^ seed);
			beat = cross + (spark >>> (val & 0x1F));
			// The test value is spark xored with a 0x20E-masked term; a result of 5 or less
			// rewrites beat, otherwise the input is folded into tilt.
			if (((spark | spark) ^ spark & 0x20E) <= 5) {
				beat = beat ^ ((tilt | tilt) ^ tilt & 0x3E5) ^ seed + spark;
			} else {
				tilt += beat - val;
			}
			int once = 1;
			// Runs once, leaving beat equal to seed * tilt.
			while (once-- > 0) {
				spark ^= beat - beat;
				beat = seed * tilt;
			}
			// Evaluated as (rotateLeft(beat, 20) - spark) ^ tilt.
			out[i] = Integer.rotateLeft(beat, 20) - spark ^ tilt;
		}
		return out;
	}

	/** Copy a map, prefixing keys and appending a derived hex suffix. */
	public Map<String, String> prefixMapValues(Map<String, String> source, String prefix) {
		int tilt = seed;
		int glow = Integer.reverse(tilt) ^ 0x29C8F202;
		int pulse = 701035010;
		// The keys are rewritten with a prefix and suffix, and each value is copied as its
		// String.valueOf form; a null source gives an empty map.
		Map<String, String> out = new LinkedHashMap<String, String>();
		if (source == null) {
			return out;
		}
		String safePrefix = prefix == null ? "" : prefix;
		for (Map.Entry<String, String> entry : source.entrySet()) {
			String key = String.valueOf(entry.getKey());
			int code = key.hashCode();
			// Value 3 falls to the empty default, leaving all three registers unchanged for this
			// entry.
			switch ((tilt + glow) & 3) {
				case 0: tilt -= glow * pulse ^ pulse + code; break;
				case 1: tilt += pulse - code; break;
				case 2: pulse ^= seed * pulse + (pulse - glow); break;
				default: break;
			}
			int[] parts = new int[4];
			int spread = tilt - code;
			int base = (Integer.reverse(seed) ^ spread) - pulse * spread;
			parts[0] = base ^ code;
			int doubled = tilt + tilt;
			parts[1] = doubled * 111;
			parts[2] = doubled * 149;
			parts[3] = base - tilt;
			// Each step computes spread * (1 + parts[k]) under int wraparound, so a parts value of
			// -1 sets spread to 0.
			for (int k = 0; k < 4; k++) {
				spread += parts[k] * spread;
			}
			int mix = spread + (base >> (tilt & 0x1F) ^ (Integer.reverseBytes(base) ^ tilt));
			pulse = Integer.bitCount(mix) ^ base;
			glow = mix - (pulse - mix);
			// The suffix is an unsigned hex string of (rotateLeft(pulse, 1) - glow) ^ tilt.
			String tail = Integer.toHexString(Integer.rotateLeft(pulse, 1) - glow ^ tilt);
			String value = String.valueOf(entry.getValue());
			out.put(safePrefix + key + tail, value);
		}
		return out;
	}

	/** Bucket ints, read last to first, by 13 (max 32). */
	public Map<Integer, List<Integer>> bucketBy13(int[] source) {
		int pulse = seed;
		int lift = Integer.bitCount(pulse) ^ 0x29C8F000;
		int beat = 701034496;
		int limit = source == null ? 0 : Math.min(source.length, 32);
		Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
		for (int i = 0; i < limit; i++) {
			// Values are read from the last of the first 32 backwards, so each bucket's list holds
			// them in reverse input order.
			int val = source[limit - 1 - i];
			pulse -= beat - pulse;
			int doubled = pulse + pulse;
			int step = beat + (pulse - seed ^ doubled * 671);
			// True when the sum wraps below pulse. This happens for most negative values but also
			// for positive ones that overflow: pulse = Integer.MAX_VALUE with val 1 wraps to
			// Integer.MIN_VALUE, and the branch is taken.
			if (pulse + val < pulse) {
				lift = seed * step - (lift ^ lift);
				beat = step - doubled * 361;
			} else {
				beat = step + (lift - step);
			}
			lift = lift ^ val ^ lift >>> (val & 0x1F);
			// Sign-cleared value mod 13 gives keys 0 to 12; stored elements are the input xored
			// with lift.
			int bucket = ((Integer.rotateLeft(beat, 2) - lift ^ pulse) & 0x7FFFFFFF) % 13;
			List<Integer> bucketList = buckets.get(bucket);
			if (bucketList == null) {
				bucketList = new ArrayList<Integer>();
				buckets.put(bucket, bucketList);
			}
			bucketList.add(val ^ lift);
		}
		return buckets;
	}

	/** Mix a single int through a short loop. */
	public int mixSingle(int value) {
		int tick = seed ^ value;
		int spark = Integer.reverse(tick) ^ 0x29C8EF87;
		int drift = 0x29C8EF87 ^ ((spark | 0x29C8EF87) ^ spark & 0x1FD) - (701034375 + tick) * 477;
		// Two rounds in which spark is rotated right by tick's low five bits, minus spark ^ drift.
		for (int k = 0; k < 2; k++) {
			spark = Integer.rotateRight(spark, tick & 0x1F) - (spark ^ drift);
		}
		int glow = (drift << (tick & 0x1F)) - ((tick | drift) ^ drift & 0x109);
		// Arithmetic shift, so a negative glow stays negative after shifting.
		int shifted = glow >> (value & 0x1F);
		int low = Integer.lowestOneBit(shifted) ^ shifted;
		// Evaluated as rotateLeft(shifted, 5) ^ (glow + (seed + glow) * 191) ^ (spark - (low ^
		// (glow + seed) * 325)).
		return Integer.rotateLeft(shifted, 5) ^ glow + (seed + glow) * 191 ^ spark - (low ^ (glow + seed) * 325);
	}

	/** Fold an int through masks and rotations. */
	public int foldInt(int value) {
		int tick = seed ^ value;
		int spark = Integer.reverseBytes(tick) ^ 0x29C8F13C;
		int drift = tick - value ^ 0x29C8F13C;
		int gap = tick + ((spark >>> (drift & 0x1F)) - ((tick | tick) ^ tick & 0x2F5)) + ((drift | drift) ^ drift & 0xAF);
		// spark is not changed in the loop, so all three rounds take the same branch.
		for (int k = 0; k < 3; k++) {
			if (((spark | spark) ^ spark & 0xAF) == 24) {
				gap += Integer.reverse(drift) ^ spark ^ ((gap | spark) ^ gap & 0xA2);
			} else {
				gap ^= (spark + drift) * 801;
			}
		}
		int glow = spark + (Integer.lowestOneBit(spark) ^ gap ^ ((spark | gap) ^ spark & 0x11C));
		// Evaluated as rotateLeft(drift, 20) ^ (gap + the shifted and xored drift terms) ^ glow.
		return Integer.rotateLeft(drift, 20) ^ gap + ((drift >>> (glow & 0x1F)) + (glow ^ drift)) ^ glow;
	}

	/** Weight doubles by generated factors (max 32). */
	public double[] weighDoubles(double[] input) {
		int tick = seed;
		int pulse = Integer.bitCount(tick) ^ 0x29C8F137;
		int spark = 701034807;
		int n = input == null ? 0 : Math.min(input.length, 32);
		double[] res = new double[n];
		for (int i = 0; i < n; i++) {
			Double.doubleToLongBits(input[i]);
			tick = spark >>> (spark & 0x1F) ^ (pulse ^ pulse) - (tick + ((pulse >>> (pulse & 0x1F)) - (seed + spark)) ^ pulse);
			// Runs for round = 1, then 0, so spark is rebuilt twice, and round is subtracted
			// inside the xor.
			for (int round = 1; round >= 0; round--) {
				int step = spark - (pulse - seed ^ Integer.rotateLeft(tick, tick & 0x1F));
				spark = step - round ^ step - pulse;
			}
			// Factor (7-bit value + 1) / (|pulse| + 1) as in scaleDoubles: never divides by zero
			// and keeps the input's sign.
			res[i] = input[i] * (((Integer.rotateLeft(spark, 28) ^ tick ^ pulse) & 0x7F) + 1.0) / (Math.abs((double) pulse) + 1.0);
		}
		return res;
	}

	/** Accumulate derived longs by xor (max 32). */
	public long[] xorAccumulateLongs(int[] source) {
		int tick = seed;
		int pulse = Integer.reverse(tick) ^ 0x29C8F1AB;
		int spark = 701034923;
		int n = source == null ? 0 : Math.min(source.length, 32);
		long[] out = new long[n];
		long acc = 0L;
		for (int i = 0; i < n; i++) {
			int val = source[i];
			int base = spark + (tick ^ tick);
			pulse -= pulse ^ base;
			int mix;
			if ((Integer.lowestOneBit(seed) ^ tick) == 29) {
				mix = tick ^ (pulse + pulse) * 795;
				pulse += (base | pulse) ^ base & 0x2F6;
			} else {
				mix = tick + (tick + base - (tick + pulse));
			}
			for (int k = 0; k < 2; k++) {
				// Arithmetic right shift by the low five bits of val, applied twice, so base moves
				// a total of twice that amount.
				base >>= val & 0x1F;
				mix ^= Integer.rotateLeft(base, k & 0x1F);
			}
			spark = seed ^ mix;
			tick = spark * pulse - ((spark | pulse) ^ spark & 0x5E);
			// acc is an xor chain, so out[i - 1] ^ out[i] recovers the long derived from element
			// i, and out[0] is the first one.
			acc ^= ((long) (Integer.rotateLeft(spark, 23) ^ tick ^ pulse) << 32) ^ (spark & 0xFFFFFFFFL);
			out[i] = acc;
		}
		return out;
	}

	/** Produce a sequence of derived longs (max 64 entries). */
	public List<Long> longSequence(int count) {
		int tick = seed ^ count;
		int pulse = Integer.reverseBytes(tick) ^ 0x29C8F21F;
		int spark = 701035039;
		List<Long> out = new ArrayList<Long>();
		// count is clamped to 0..64: a negative count gives an empty list and 100 gives 64
		// entries. count also seeds tick, so 64 and 100 produce different values.
		int limit = Math.min(64, Math.max(0, count));
		for (int i = 0; i < limit; i++) {
			// index runs from limit - 1 down to 0 and shifts spark and feeds lead's bit count.
			int index = limit - 1 - i;
			int drop = pulse - (seed * tick ^ spark >> (tick & 0x1F));
			int lead = tick + (spark + spark);
			int step = drop + (drop >>> (drop & 0x1F) ^ (drop ^ drop));
			pulse = step + (lead - step - (spark >> (index & 0x1F)));
			for (int k = 4; k > 0; k--) {
				if (((lead | lead) ^ lead & 0x33A) >= pulse) {
					lead += Integer.bitCount(index) ^ pulse;
				} else {
					spark += Integer.rotateLeft(pulse, lead & 0x1F) ^ (pulse ^ k);
				}
			}
			tick = lead + ((seed ^ spark) - (index + lead));
			// Each entry uses the same two-word packing, with (rotateLeft(spark, 10) - pulse) ^
			// tick in the high half.
			out.add(((long) (Integer.rotateLeft(spark, 10) - pulse ^ tick) << 32) ^ (spark & 0xFFFFFFFFL));
		}
		return out;
	}

	/** Split string into segments (max 64 chars read). */
	public List<String> splitSegments(String input) {
		int tick = seed;
		int pulse = Integer.reverse(tick) ^ 0x29C8F249;
		int spark = 701035081;
		String safe = input == null ? "" : input;
		int limit = Math.min(safe.length(), 64);
		List<String> out = new ArrayList<String>();
		StringBuilder buf = new StringBuilder();
		for (int i = 0; i < limit; i++) {
			char current = safe.charAt(i);
			int lead = tick - ((Integer.reverse(pulse) ^ pulse) + (tick + current));
			int base = pulse - ((pulse << (seed & 0x1F)) - (spark >> (seed & 0x1F)));
			for (int k = 0; k < 3; k++) {
				if (lead * lead != base) {
					spark = Integer.rotateRight(spark, lead & 0x1F);
				} else {
					spark += base - seed - ((seed | base) ^ base & 0x15B);
				}
			}
			spark ^= lead + base - Integer.rotateRight(spark, seed & 0x1F);
			tick = lead - (Integer.rotateRight(base, base & 0x1F) ^ (Integer.reverse(lead) ^ spark));
			pulse = tick * seed;
			int shift = tick & 0x1F;
			// With shift = tick & 0x1F, any shift of 2 or more clears the two low bits, so case 0
			// runs; cases 1 to 3 need shift 0 or 1.
			switch ((pulse << shift) & 3) {
				case 0:
					tick ^= Integer.reverseBytes(spark);
					tick -= seed + pulse;
					break;
				case 1: pulse += spark + seed + seed * pulse; break;
				case 2: tick -= Integer.rotateLeft(spark, spark & 0x1F) - (spark - current); break;
				case 3:
					tick = Integer.rotateRight(pulse, shift);
					tick -= Integer.bitCount(seed) ^ pulse;
					break;
				default: tick ^= Integer.rotateLeft(spark, pulse & 0x1F) ^ spark * pulse; break;
			}
			buf.append(current);
			// The three low bits must all be clear to end a chunk after the current character;
			// remaining characters form the final chunk.
			if (((Integer.rotateLeft(spark, 30) - pulse ^ tick) & 7) == 0) {
				out.add(buf.toString());
				buf = new StringBuilder();
			}
		}
		if (buf.length() > 0) {
			out.add(buf.toString());
		}
		return out;
	}

	/** Digest a long[] by folding each value to an int (max 32 items). */
	public long foldLongDigest(long[] raw) {
		int tick = seed;
		int pulse = Integer.reverseBytes(tick) ^ 0x29C8EF16;
		int spark = 701034262;
		int limit = raw == null ? 0 : Math.min(raw.length, 32);
		for (int i = 0; i < limit; i++) {
			long v = raw[i];
			// Same 64-to-32 fold as digestLongs; the folded slice enters the state only where
			// pulse is set at the end of the round.
			int slice = (int) (v ^ (v >>> 32));
			int base = tick - spark * tick;
			for (int k = 0; k < 2; k++) {
				spark ^= (seed ^ spark) + ((pulse | spark) ^ pulse & 0x355);
			}
			int shift = base & 0x1F;
			int mix = base ^ (spark >>> shift) + (base >> shift);
			int mixShift = mix & 0x1F;
			int lead = pulse + (pulse >>> mixShift ^ Integer.rotateRight(spark, mixShift));
			tick = mix - (((seed | spark) ^ spark & 0x9C) + (spark - spark));
			for (int k = 0; k < 4; k++) {
				if (lead + seed > tick) {
					tick += lead - seed;
				} else {
					spark -= spark + lead;
				}
			}
			// A slice of 0, for example from 0x0000000500000005L whose halves are equal, sets
			// pulse to 0 whatever lead is.
			pulse = lead * slice;
		}
		// Packs (rotateLeft(spark, 31) + pulse) ^ tick into the high word and unsigned spark into
		// the low word.
		return ((long) (Integer.rotateLeft(spark, 31) + pulse ^ tick) << 32) ^ (spark & 0xFFFFFFFFL);
	}

	/** Count trimmed words keyed with a hash-derived hex suffix (max 32). */
	public Map<String, Integer> countHashedKeys(String[] words) {
		int anchor = seed;
		int glow = Integer.reverse(anchor) ^ 0x29C8F251;
		int pulse = 701035089;
		int n = words == null ? 0 : Math.min(words.length, 32);
		Map<String, Integer> out = new LinkedHashMap<String, Integer>();
		for (int i = 0; i < n; i++) {
			String val = words[i];
			// A null word hashes as 0 and counts under the empty base, so its suffix still follows
			// the registers.
			int code = val == null ? 0 : val.hashCode();
			for (int k = 0; k < 2; k++) {
				glow ^= Integer.highestOneBit(pulse) ^ pulse;
			}
			glow ^= anchor * code;
			int drift = anchor + ((glow >>> (code & 0x1F)) - pulse * anchor);
			Integer.rotateRight(drift, drift & 0x1F);
			anchor = Integer.rotateLeft(glow, pulse & 0x1F) - (pulse + seed);
			pulse -= seed + glow;
			String base = val == null ? "" : val.trim();
			// The 5-bit suffix is "0" to "1f" and depends on the word's hash through glow and
			// anchor.
			String key = base + Integer.toHexString((Integer.rotateLeft(pulse, 26) - glow ^ anchor) & 0x1F);
			Integer previous = out.get(key);
			out.put(key, previous == null ? 1 : previous + 1);
		}
		return out;
	}

	/** Chain derived longs by xor (max 32). */
	public long[] chainLongs(int[] source) {
		int tick = seed;
		int pulse = Integer.reverse(tick) ^ 0x29C8F266;
		int spark = 701035110;
		int n = source == null ? 0 : Math.min(source.length, 32);
		long[] out = new long[n];
		long acc = 0L;
		for (int i = 0; i < n; i++) {
			int val = source[i];
			tick = tick * seed + (pulse + pulse) * 367;
			// The branch is taken only when spark + pulse equals the input value exactly under
			// wraparound.
			if (spark + pulse == val) {
				int mix = tick ^ (Integer.bitCount(val) ^ pulse);
				tick = mix - (mix + mix) * 137;
			} else {
				pulse ^= val + spark + (Integer.highestOneBit(seed) ^ spark);
			}
			for (int k = 0; k < 2; k++) {
				if (spark + tick != pulse) {
					pulse -= tick - seed;
				} else {
					tick += spark >> (tick & 0x1F);
				}
			}
			int blend = pulse + pulse ^ (seed + tick) * 89;
			// blend - (blend - spark) equals spark, so pulse is set to spark here.
			pulse = blend - (blend - spark);
			spark += (tick + pulse) * 767;
			// acc is an xor chain, so adjacent outputs xored together give the long derived from
			// that element.
			acc ^= ((long) (Integer.rotateLeft(spark, 2) + pulse ^ tick) << 32) ^ (spark & 0xFFFFFFFFL);
			out[i] = acc;
		}
		return out;
	}

	/** Twist an int through reversals and rotations. */
	public int twistInt(int value) {
		int tick = seed ^ value;
		int spark = Integer.reverse(tick) ^ 0x29C8F013;
		for (int k = 0; k < 4; k++) {
			// The comparison uses the wrapped product, so large spark and tick values can turn it
			// negative and take the first branch.
			if (spark * tick <= 701034515) {
				spark += Integer.reverse(value) ^ spark;
			} else {
				tick -= Integer.rotateLeft(701034515, spark & 0x1F);
			}
		}
		int glow = 0x29C8F013 ^ (701034515 * value ^ Integer.rotateLeft(701034515, 19));
		int drift = tick - (Integer.bitCount(value) ^ tick);
		int blend = glow + (drift ^ drift ^ (glow ^ spark));
		int tail = spark ^ (Integer.highestOneBit(blend) ^ drift) + value * drift;
		// Evaluated as drift ^ rotateLeft(blend, seed & 0x1F) ^ (rotateLeft(blend, 31) - tail).
		return drift ^ Integer.rotateLeft(blend, seed & 0x1F) ^ Integer.rotateLeft(blend, 31) - tail;
	}
}
