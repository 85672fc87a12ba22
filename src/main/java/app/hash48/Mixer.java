/*
 * Derives deterministic values from ints, longs, strings, byte and int arrays, 2-D int arrays and
 * string maps: single hash words, packed 64-bit hashes, sequences of longs, per-element
 * transforms, bucket tallies, chunkings of text, printable encodings, rekeyed maps and sorted
 * derived values. Each method runs on its own: it seeds a few local int registers from the seed
 * field and fixed constants, then folds each input element in through shifts, rotations,
 * multiplications and data-dependent branches, and builds its result from the final registers. No
 * method assigns seed or salt, so equal inputs give equal outputs for as long as seed keeps its
 * value, and assigning seed changes later results. Inputs are capped before mixing (64 characters,
 * 32 array elements, 16 rows by 16 columns, counts clamped to 0..64), and a null string, array or
 * map is treated as empty. Two methods first pass their argument through IntHasher or HashMixer3
 * and keep mixing the returned value.
 */
package app.hash48;

import app.hash11.IntHasher;
import hashing16.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Mixer: a catalog of deterministic mixing and derivation helpers over ints, longs, strings, arrays and maps.
 */
public final class Mixer {
	/**
	 * Public and mutable, and read by the methods at call time. Some methods copy it into a local
	 * first and some read this.seed inside their loops, but none writes it. A caller that assigns
	 * a new value changes the output of every later call on this instance.
	 */
	public int seed = 970346;
	/**
	 * Assigned once in the constructor and final, so it cannot be reassigned afterwards.
	 */
	public final long salt;

	public Mixer() {
		salt = 809008596L;
	}

	/**
	 * The argument reaches the rest of the method only through the value returned by
	 * IntHasher.foldInt. After that, seed, popcount, a linear scale, a bit reversal and two short
	 * loops mix it in. Int arithmetic wraps in two's complement, so the overflowing products below
	 * still give a defined result for every input.
	 */
	public int mixInt(int a) {
		// A new IntHasher is created on each call, so this instance keeps no hasher between calls.
		IntHasher fold = new IntHasher();
		int folded = fold.foldInt(a);
		int x = seed ^ folded;
		int acc = Integer.bitCount(x) ^ 0x30387f3d;
		// This equals the constant times (x + 1) modulo 2^32. For example, x = 0 gives the
		// constant itself and x = -1 gives 0.
		int scaled = 809008957 + 809008957 * x;
		int mix = acc + scaled - (x ^ Integer.reverse(x));
		int zero = scaled ^ scaled;
		// round starts at 1 and the loop stops when it reaches 0, so the body runs exactly once,
		// with remaining equal to 0.
		for (int round = 1; round > 0; round--) {
			int remaining = round - 1;
			acc = (mix >> (zero & 31)) + (mix ^ remaining) ^ mix * zero - (acc ^ folded);
		}
		int out = mix + (seed + zero + (Integer.bitCount(zero) ^ acc));
		// Two passes, each reading the acc left by the pass before.
		for (int i = 0; i < 2; i++) {
			acc = zero + acc - (acc ^ Integer.reverse(acc));
		}
		// + binds tighter than ^, so this is (rotateLeft(zero, 26) + acc) ^ out.
		return Integer.rotateLeft(zero, 26) + acc ^ out;
	}

	/**
	 * Builds two mixed words, hi and lo, from a, b and seed. It then runs Euclid's algorithm on
	 * offset magnitudes of a and b and XORs the resulting greatest common divisor with a word made
	 * from hi, sq and lo. The result is a long, but only the gcd part can be larger than 32 bits.
	 */
	public long mixPair(int a, int b) {
		// a and b enter here symmetrically through XOR. a also enters alone through the shift, the
		// switch arms and the gcd, so swapping the arguments can change the result.
		int x = a ^ b ^ seed;
		int y = 0x3038801c ^ Integer.reverseBytes(x);
		// Only the low five bits of a choose the shift. This matches the masking Java applies to
		// int shift distances anyway.
		int shift = a & 31;
		int z = y - (y >> shift ^ (Integer.highestOneBit(y) ^ y));
		// & binds before ^ and |, so the inner term reads as ((x | z) ^ (x & 0x131)) + (x ^ a).
		int acc = z - (((x | z) ^ x & 0x131) + (x ^ a));
		int mix = x + (1618018360 + x + x) * 525;
		int state = seed;
		int sq = (mix ^ state) + mix * mix;
		// The switch value is two bits of a product of mix. Each arm changes just one of mix or
		// acc before hi and lo are formed.
		switch ((mix + mix) * 841 & 3) {
		case 0 -> {
			mix -= (acc >>> shift) + (mix >>> (state & 31));
		}
		case 1 -> {
			acc -= sq + mix + (sq ^ a);
		}
		default -> {
			acc ^= (Integer.lowestOneBit(a) ^ mix) + (sq + acc);
		}
		}
		int hi = mix ^ (Integer.bitCount(acc) ^ acc) - (Integer.reverseBytes(a) ^ sq);
		int lo = acc - ((sq + sq) * 851 + (acc ^ acc));
		// Casting to long before Math.abs keeps a = Integer.MIN_VALUE positive (2147483648).
		// Adding (hi & 0xff) + 1 makes m1 at least 1, and the line below does the same for m2, so
		// the loop starts with m2 nonzero and ends with m1 of at least 1.
		long m1 = Math.abs((long) a) + (hi & 0xff) + 1L;
		long m2 = Math.abs((long) b) + (sq & 0xff) + 1L;
		// Euclid's algorithm on the two magnitudes. With m1 = 12 and m2 = 8, t is 4 (m1 becomes 8,
		// m2 becomes 4), then t is 0 (m1 becomes 4, m2 becomes 0), which leaves the gcd 4 in m1.
		while (m2 != 0) {
			long t = m1 % m2;
			m1 = m2;
			m2 = t;
		}
		// The int expression is sign-extended to long before the XOR, so a negative mixed word
		// sets all 32 high bits of the returned long.
		return m1 ^ (hi ^ Integer.rotateLeft(sq, 6) - lo);
	}

	/**
	 * Hashes up to the first 64 characters of s, starting from the seed argument XORed with the
	 * seed field. The parameter shadows the field, so the body reaches the field only as
	 * this.seed. A null s behaves like the empty string and returns the starting registers
	 * combined once.
	 */
	public int hashString(String s, int seed) {
		int x = seed ^ this.seed;
		int acc = 809008828;
		int mix = Integer.bitCount(x) ^ 0x30387ebc;

		String text = s == null ? "" : s;
		int n = Math.min(text.length(), 64);

		for (int i = 0; i < n; i++) {
			// Walks the capped prefix backwards. For a 100-character string, n is 64 and
			// characters 63 down to 0 are used, so characters 64..99 never affect the hash.
			char c = text.charAt(n - 1 - i);
			int step = x ^ acc + x + x * x;
			// c & 31 keeps the shift in 0..31, so the low five bits of each character decide how
			// far acc is shifted into spread.
			int spread = mix + ((acc << (c & 31)) + (Integer.lowestOneBit(c) ^ mix));
			int pivot = step - (acc - step - (acc + acc));
			acc *= pivot;
			int probe = spread ^ acc;
			int tail;
			// Only when probe happens to equal pivot is pivot rebuilt from the highest set bit of
			// this.seed. In that case tail follows a different formula for this character.
			if (probe == pivot) {
				pivot = Integer.highestOneBit(this.seed) ^ acc;
				tail = probe - (spread ^ pivot);
			} else {
				tail = Integer.lowestOneBit(spread) ^ acc;
			}
			// x and mix carry into the next character, so each character's effect depends on every
			// character read before it.
			x = pivot - tail;
			mix = spread + (x * x + c * spread);
		}

		// - binds before ^, so this is (rotateLeft(acc, 18) - mix) ^ x.
		return Integer.rotateLeft(acc, 18) - mix ^ x;
	}

	/**
	 * Copies each entry into a new map that keeps insertion order. The new key is the prefix, then
	 * the original key text, then a hex suffix. The suffix comes from registers that carry over
	 * between entries, so an entry's suffix depends on every entry iterated before it and on the
	 * iteration order of the input map. The input map is not modified.
	 */
	public Map<String, String> hashMapKeys(Map<String, String> m, String prefix) {
		int state = seed;
		int acc = 809009477;
		int skip = Integer.reverse(state) ^ 0x30388145;
		Map<String, String> out = new LinkedHashMap<>();
		// A null map yields a new empty map, not null.
		if (m == null) {
			return out;
		}
		String pfx = prefix == null ? "" : prefix;

		for (Map.Entry<String, String> entry : m.entrySet()) {
			// String.valueOf turns a null key into the text "null", so a null key still gets a
			// suffix instead of throwing.
			String k = String.valueOf(entry.getKey());
			int n = k.hashCode();
			int idx = n & 31;

			skip ^= Integer.rotateRight(skip, idx);
			if (((state | skip) ^ state & 0xb0) >= skip) {
				int amount = skip & 31;
				Integer.rotateRight(state, amount);
				Integer.rotateLeft(acc, amount);
			}

			// * binds before &, so mode is the low two bits of n * acc. Mode 1 folds skip into
			// itself; modes 0, 2 and 3 leave skip as it is.
			int mode = n * acc & 3;
			if (mode != 0) {
				if (mode != 1) {
					Integer.rotateRight(skip, idx);
				} else {
					skip = skip + skip ^ skip;
				}
			}

			// & binds before ^, so this is (seed | acc) ^ (acc & 0xe9).
			int mix = (seed | acc) ^ acc & 0xe9;
			acc += Integer.rotateLeft(acc, acc & 31) + ((mix | skip) ^ mix & 0x2ab);
			state = mix + skip;

			// Two entries can end up with the same built key. The later put then overwrites the
			// earlier value, so the result can have fewer entries than m.
			String key = pfx + k + Integer.toHexString(Integer.rotateLeft(acc, 22) + skip ^ state);
			// A null value is stored as the text "null".
			out.put(key, String.valueOf(entry.getValue()));
		}
		return out;
	}

	/**
	 * Folds each of the first 32 longs to an int with v ^ v >>> 32, the same fold Long.hashCode
	 * uses, and feeds it through state, acc and skip. The three registers are then packed into one
	 * long.
	 */
	public long hashLongs(long[] values) {
		int state = seed;
		int acc = 809008635;
		int skip = Integer.bitCount(state) ^ 0x30387dfb;
		int len = values == null ? 0 : Math.min(values.length, 32);
		for (int i = 0; i < len; i++) {
			long v = values[i];
			int hi = (int) (v ^ v >>> 32);
			int shift = state & 31;
			int mix;
			// The branch depends on the data. When the shifted skip is at least hi (signed
			// comparison), acc and skip are reseeded and mix comes from seed and state. Otherwise
			// only mix is formed, from skip and acc.
			if (skip >> shift >= hi) {
				acc += seed + state - Integer.rotateRight(skip, shift);
				skip = (skip + hi) * 263;
				mix = (seed + state) * 167;
			} else {
				mix = skip * acc ^ skip + skip;
			}

			int step = (skip ^ mix) + Integer.rotateRight(acc, seed & 31);
			int twice = acc + acc;
			int blend = state ^ acc * step - twice;
			int merged = blend ^ twice - (blend - step);
			// & binds before ^, so the subtracted term is (merged | 1) ^ (merged & 0x3a).
			state = merged - ((merged | 1) ^ merged & 0x3a);
			acc -= Integer.rotateRight(state, hi & 31) - (state + step);
			skip = step ^ (Integer.lowestOneBit(step) ^ step) + hi * step;
		}
		// The high 32 bits come from rotateLeft(acc, 1) ^ state ^ skip and the low 32 bits from
		// acc. The & 0xffffffffL stops a negative acc from sign-extending over the high half: acc
		// = -1 adds only 0x00000000FFFFFFFF.
		return (long) (Integer.rotateLeft(acc, 1) ^ state ^ skip) << 32 ^ acc & 0xffffffffL;
	}

	/**
	 * Cuts the first 64 characters, read back to front, into consecutive chunks. A chunk ends
	 * after a character whenever bit 1 of a metric is clear. The metric is built from seed and
	 * skip only and never reads c, so the cut positions depend on seed and position, not on the
	 * text. Joining the chunks gives the capped text reversed, and no chunk is empty because each
	 * flush follows an append.
	 */
	public List<String> splitString(String s) {
		int skip = Integer.reverse(seed) ^ 0x30387f3d;
		String text = s == null ? "" : s;
		int n = Math.min(text.length(), 64);
		List<String> chunks = new ArrayList<>();
		StringBuilder current = new StringBuilder();

		for (int i = 0; i < n; i++) {
			char c = text.charAt(n - 1 - i);
			// state is reset to seed for every character, so only skip carries history from one
			// position to the next.
			int state = seed;
			int selector = skip * state + 809008957 * state;
			Integer.rotateLeft(809008957, state & 31);
			Integer.reverse(skip);
			// Four passes, each folding selector into skip, with & binding before ^ in (skip &
			// 0x41).
			for (int j = 0; j < 4; j++) {
				skip ^= ((skip | selector) ^ skip & 0x41) + (selector + selector) * 597;
			}
			skip -= 0x30387f3d ^ skip;

			int flip = seed * 809008957;

			current.append(c);

			int metric = Integer.rotateLeft(809008957, 14) ^ flip ^ skip;
			boolean flush = (metric & 2) == 0;
			if (flush) {
				chunks.add(current.toString());
				current = new StringBuilder();
			}
		}

		// Keeps whatever followed the last flush. If the final character already caused a flush,
		// current is empty and nothing more is added.
		if (current.length() > 0) {
			chunks.add(current.toString());
		}
		return chunks;
	}

	/**
	 * Groups the first 32 values into up to 12 buckets keyed 0..11. Both the key and the stored
	 * number come from registers that every earlier value updated, so moving a value within the
	 * array can change where it lands. Each stored number is v ^ gate, not v.
	 */
	public Map<Integer, List<Integer>> bucketByModulo(int[] values) {
		int seedLocal = seed;
		int skip = 809009574;
		int gate = Integer.reverse(seedLocal) ^ 0x303881a6;
		int len = values == null ? 0 : Math.min(values.length, 32);
		Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

		for (int i = 0; i < len; i++) {
			int v = values[i];

			for (int j = 0; j < 2; j++) {
				// + binds tighter than <<, so the whole sum seedLocal + (...) is shifted left by
				// skip & 31, which drops its high bits.
				seedLocal = seedLocal + (((skip | skip) ^ skip & 0xa6) - (this.seed + skip)) << (skip & 31);
			}

			int step = skip + ((gate ^ skip) - Integer.rotateRight(gate, this.seed & 31));
			int mix = ((gate | seedLocal) ^ gate & 0x3ae) + Integer.rotateRight(gate, v & 31);
			skip = step - (seedLocal + step);

			for (int j = 0; j < 2; j++) {
				mix -= (seedLocal + seedLocal) * 779 ^ seedLocal >>> (mix & 31);
			}

			// gate now depends on v through skip * v, and gate is then XORed into the stored
			// number and the bucket hash.
			gate = mix - (skip * v + (seedLocal ^ seedLocal));

			// Clearing the sign bit makes h non-negative, so h % 12 lies in 0..11. For example, -5
			// & 0x7fffffff is 2147483643, and 2147483643 % 12 is 3.
			int h = (Integer.rotateLeft(skip, 13) ^ seedLocal ^ gate) & 0x7fffffff;
			int key = h % 12;
			List<Integer> bucket = buckets.get(key);
			// Buckets are created on first use. Keys that receive no value are absent, and the
			// LinkedHashMap lists keys in the order they were first used.
			if (bucket == null) {
				bucket = new ArrayList<>();
				buckets.put(key, bucket);
			}
			bucket.add(v ^ gate);
		}

		return buckets;
	}

	/**
	 * Produces min(64, max(0, count)) longs from seed and count. A negative count gives an empty
	 * list and counts above 64 are capped. The uncapped count still goes into seedLocal, so count
	 * 100 and count 64 both return 64 longs but start from different seedLocal values.
	 */
	public List<Long> generateLongs(int count) {
		int seedLocal = this.seed ^ count;
		int skip = 809009264;
		int gate = Integer.reverse(seedLocal) ^ 0x30388070;
		List<Long> out = new ArrayList<>();
		int n = Math.min(64, Math.max(0, count));
		for (int i = 0; i < n; i++) {
			int selector = gate ^ (seedLocal + skip) * 509;
			// Signed comparison. One arm mixes reverse(i), so the position enters gate; the other
			// just adds skip twice.
			if (selector - skip <= seedLocal) {
				gate = selector - (Integer.reverse(i) ^ skip ^ seed * skip);
			} else {
				gate = selector + (skip + skip);
			}

			// A new array is filled each step. The four deltas are folded into seedLocal one after
			// another, each using the seedLocal left by the one before, so their order matters.
			int[] deltas = new int[4];
			int state = seed;
			seedLocal = (gate >> (skip & 31)) + (seedLocal + state);
			skip -= gate ^ i;
			deltas[0] = seedLocal >>> (i & 31);
			deltas[1] = Integer.bitCount(state) ^ gate;
			deltas[2] = Integer.rotateRight(seedLocal, gate & 31);
			deltas[3] = gate * seedLocal;
			for (int d : deltas) {
				seedLocal ^= seed * skip - (d + seedLocal);
			}

			// The high word comes from (rotateLeft(skip, 21) - gate) ^ seedLocal. The low word is
			// skip, zero-extended by the mask so its sign cannot leak into the high half.
			out.add((long) (Integer.rotateLeft(skip, 21) - gate ^ seedLocal) << 32 ^ skip & 0xffffffffL);
		}
		return out;
	}

	/**
	 * Hashes up to 16 rows of up to 16 cells each. Each row is read from its last kept column back
	 * to the first. Null rows are skipped and rows may differ in length. gate, skip and seedLocal
	 * flow from row to row, so reordering rows changes the result.
	 */
	public long hashMatrix(int[][] matrix) {
		int seedLocal = seed;
		int skip = 809009253;
		int gate = Integer.reverse(seedLocal) ^ 0x30388065;
		int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
		for (int r = 0; r < rows; r++) {
			int[] row = matrix[r];
			if (row == null) {
				continue;
			}
			int cols = Math.min(row.length, 16);
			for (int c = 0; c < cols; c++) {
				// cols - 1 - c walks the kept columns right to left. A row of length 20 is read
				// from index 15 down to 0, and indexes 16..19 are ignored.
				int v = matrix[r][cols - 1 - c];

				// Signed comparison. One arm shifts seedLocal right without sign fill by seed's
				// low five bits; the other subtracts a scaled skip and a rotation of gate.
				if ((gate + gate) * 873 <= seedLocal) {
					seedLocal >>>= seed & 31;
				} else {
					seedLocal -= (skip + skip) * 805 + Integer.rotateLeft(gate, seedLocal & 31);
				}

				int mix = gate >>> (seed & 31) ^ (Integer.reverseBytes(gate) ^ seedLocal);
				for (int i = 0; i < 3; i++) {
					// Because gate ^ gate cancels, each pass sets gate to v ^ (highestOneBit(gate)
					// ^ seedLocal), using the gate from before the pass. seedLocal then grows by
					// seed, so the three passes see different seedLocal values.
					gate ^= gate ^ v ^ (Integer.highestOneBit(gate) ^ seedLocal);
					seedLocal += seed;
				}

				gate += seedLocal + gate - (Integer.lowestOneBit(mix) ^ gate);
				skip = mix - (seedLocal - seedLocal);
			}
		}

		// The high word comes from (rotateLeft(skip, 11) - gate) ^ seedLocal. The low word is
		// skip, masked to 32 unsigned bits.
		return (long) (Integer.rotateLeft(skip, 11) - gate ^ seedLocal) << 32 ^ skip & 0xffffffffL;
	}

	/**
	 * Tallies the first 64 characters, read back to front, into 11 counters. Each character adds 1
	 * to 4 to one counter, so the counters sum to between n and 4n. An empty or null string gives
	 * eleven zeros.
	 */
	public int[] countBuckets(String s) {
		int acc = seed;
		int skip = 809009103;
		int x = Integer.reverseBytes(acc) ^ 0x30387fcf;
		String text = s == null ? "" : s;
		int n = Math.min(text.length(), 64);
		int[] counts = new int[11];

		for (int i = 0; i < n; i++) {
			char c = text.charAt(n - 1 - i);

			// Two passes, each choosing between subtracting a rotation of x and multiplying x by
			// skip. The test is a signed comparison of a rotated skip with 19.
			for (int j = 0; j < 2; j++) {
				int shift = x & 31;
				if (Integer.rotateRight(skip, shift) > 19) {
					x -= Integer.rotateRight(x, shift);
				} else {
					x *= skip;
				}
			}

			int step = x ^ Integer.rotateLeft(acc, seed & 31);
			x = step - (Integer.rotateLeft(step, acc & 31) - (skip + step) * 187);
			int bits = Integer.bitCount(c) ^ skip;
			skip -= seed + skip;
			acc = bits + (x - skip);

			// + binds before ^, so idx is ((rotateLeft(skip, 12) + x) ^ acc) with the sign bit
			// cleared, which keeps idx % 11 in 0..10.
			int idx = (Integer.rotateLeft(skip, 12) + x ^ acc) & 0x7fffffff;
			// (x & 0x3) + 1 adds 1..4. For example, x ending in binary 10 adds 3.
			counts[idx % 11] += (x & 0x3) + 1;
		}

		return counts;
	}

	/**
	 * Mixes one int with seed using popcount, the highest set bit, and one of three update rules
	 * chosen by two bits of a rotated word. Selector values 2 and 3 both take the default arm.
	 */
	public int mixBits(int a) {
		int x = seed ^ a;
		int acc = 0x30388163 ^ Integer.bitCount(x);
		int high = Integer.highestOneBit(x) ^ acc;
		int mix = high - acc;

		// Rotating by a & 31 lets the low five bits of a choose which two bits of mix become the
		// selector.
		int selector = Integer.rotateRight(mix, a & 31) & 0x3;
		switch (selector) {
		case 0 -> {
			mix ^= (Integer.reverse(high) ^ mix) + (acc + mix);
		}
		case 1 -> {
			acc -= (acc ^ high) - Integer.rotateRight(high, seed & 31);
		}
		default -> {
			mix -= (Integer.lowestOneBit(mix) ^ mix) - seed * acc;
		}
		}

		// - binds before ^, so this is (rotateLeft(high, 11) - acc) ^ mix.
		return Integer.rotateLeft(high, 11) - acc ^ mix;
	}

	/**
	 * Returns min(64, max(0, count)) longs. The count also seeds x and skip. rev counts down from
	 * n - 1 to 0 and serves as a shift and an additive term, so element i depends on n as well as
	 * on i.
	 */
	public List<Long> generateLongList(int count) {
		int x = seed ^ count;
		int acc = 809009089;
		int skip = Integer.reverse(x) ^ 0x30387fc1;
		List<Long> out = new ArrayList<>();
		int n = Math.min(64, Math.max(0, count));
		for (int i = 0; i < n; i++) {
			int rev = n - 1 - i;
			int mixed = seed ^ x;
			int shift = rev & 31;
			int step = skip ^ mixed - Integer.rotateLeft(acc, shift);
			// Signed comparison of a rotation of acc with x. When it holds, both skip and acc are
			// reseeded; otherwise only skip changes.
			if (Integer.rotateLeft(acc, x & 31) <= x) {
				skip = step ^ (x + x) * 857;
				acc = (acc + rev) * 879 ^ (seed + skip) * 753;
			} else {
				skip = step - (step * rev - (Integer.lowestOneBit(x) ^ acc));
			}

			int next = x + ((rev ^ skip) + Integer.rotateRight(acc, shift));
			x = (Integer.highestOneBit(next) ^ acc) + (next - next);
			// The high word comes from (rotateLeft(acc, 6) - skip) ^ x. The low word is acc,
			// masked to 32 unsigned bits.
			out.add((long) (Integer.rotateLeft(acc, 6) - skip ^ x) << 32 ^ acc & 0xffffffffL);
		}
		return out;
	}

	/**
	 * Combines a, b and seed into one int. a and b enter symmetrically through a ^ b, but a also
	 * enters alone through reverseBytes, a test against zero and highestOneBit, so combineInts(a,
	 * b) and combineInts(b, a) can differ.
	 */
	public int combineInts(int a, int b) {
		int x = b ^ a ^ seed;
		int acc = 809009568;
		int mix = Integer.bitCount(x) ^ 0x303881a0;

		// mode is the low two bits of mix * x. Modes 0, 1 and 2 each change acc or mix; mode 3
		// leaves both as they are.
		int mode = mix * x & 3;
		if (mode != 0) {
			if (mode != 1) {
				if (mode == 2) {
					// Only mode 2 replaces acc. In every other mode acc keeps its constant start
					// value for the steps below.
					acc = 0x303881a0 ^ (Integer.reverseBytes(a) ^ x) - 140336128;
				} else if (mode != 3) {
					int shifted = x >> (seed & 31);
					int masked = (x | 0x303881a0) ^ x & 0xdc;
					mix ^= shifted + masked;
				}
			} else {
				int shifted = 809009568 + x;
				int masked = (mix + 809009568) * 433;
				mix ^= shifted + masked;
			}
		} else {
			mix = (Integer.reverse(x) ^ mix) - (x - mix);
		}

		int state = seed;
		int step = acc ^ acc + state + x * mix;
		// step - step is 0, so the first arm runs for any nonzero a and the second arm only when a
		// is 0.
		if (step - step != a) {
			x = step * state + ((mix | step) ^ mix & 0xc5);
		} else {
			step -= step + x - (mix + step) * 689;
		}

		int spread = step - (mix + step ^ (mix + mix) * 527);
		int cross = x ^ (x + mix) * 665;
		int tail = mix - ((state + mix) * 233 ^ (mix + spread) * 657);

		// Precedence groups this as ((highestOneBit(a) ^ tail) + (spread + cross) * 899) ^ cross ^
		// rotateLeft(spread, 11) ^ tail.
		return (Integer.highestOneBit(a) ^ tail) + (spread + cross) * 899 ^ cross ^ Integer.rotateLeft(spread, 11) ^ tail;
	}

	/**
	 * Hashes the first 32 longs in reverse order, from index n - 1 down to 0, folding each to an
	 * int with v ^ v >>> 32. A four-way switch on two bits of acc decides which register takes the
	 * element before the shared rounds.
	 */
	public long hashLongArray(long[] values) {
		int state = seed;
		int acc = 809008901;
		int skip = Integer.reverse(state) ^ 0x30387f05;
		int n = values == null ? 0 : Math.min(values.length, 32);
		for (int i = 0; i < n; i++) {
			long v = values[n - 1 - i];
			int hi = (int) (v ^ v >>> 32);
			int mix = skip ^ acc * skip;
			int base = this.seed;
			int step = state + (acc ^ base);
			state = (step << (step & 31)) - acc * mix;
			// acc is shifted right without sign fill by seed's low five bits, and & 0x3 keeps two
			// bits, so the four cases cover every value.
			int selector = acc >>> (base & 31) & 0x3;
			switch (selector) {
			case 0 -> {
				mix += base + mix;
			}
			case 1 -> {
				acc = (acc ^ hi) + (mix + acc);
			}
			case 2 -> {
				state += (Integer.reverse(acc) ^ mix) - (acc >> (state & 31));
			}
			default -> {
				acc += (mix >> (mix & 31)) + ((base | acc) ^ acc & 4);
			}
			}

			acc -= (Integer.bitCount(hi) ^ acc) - (state + hi) * 43;

			// Four rounds. Each either folds state squared and a rotation of acc into acc, or
			// resets mix to acc squared. The signed test is evaluated again after every round.
			for (int j = 0; j < 4; j++) {
				if ((mix ^ acc) < mix) {
					acc += state * state ^ Integer.rotateRight(acc, hi & 31);
				} else {
					mix = acc * acc;
				}
			}

			// skip is state offset by seed. It is used only at the next element's mix and in the
			// final packing.
			skip = state - this.seed;
		}

		// The high word comes from (rotateLeft(acc, 10) - skip) ^ state. The low word is acc,
		// zero-extended.
		return (long) (Integer.rotateLeft(acc, 10) - skip ^ state) << 32 ^ acc & 0xffffffffL;
	}

	/**
	 * Mixes value with key and seed through a three-pass loop on x and skip, then builds the
	 * result from value and gate.
	 */
	public int mixWithKey(int value, int key) {
		int x = key ^ value ^ seed;

		int n = 3;
		int skip = 0x30388108 ^ Integer.reverseBytes(x);
		// n-- > 0 tests before decrementing, so the body runs exactly three times, for n = 3, 2,
		// 1.
		while (n-- > 0) {
			skip ^= Integer.highestOneBit(value) ^ skip;
			x -= Integer.rotateLeft(skip, x & 31);
		}

		Integer.rotateRight(skip, seed & 31);
		int gate = skip - 1266085824;
		// * binds before -, and - before ^, so this is (rotateLeft(C + (reverse(value) ^ gate), 5)
		// - gate) ^ (C * value), with C the constant.
		return Integer.rotateLeft(809009416 + (Integer.reverse(value) ^ gate), 5) - gate ^ 809009416 * value;
	}

	/**
	 * Tallies the first 64 characters, front to back, into 12 counters, adding 1..4 per character.
	 * The registers carry across characters, so a character's counter index depends on every
	 * character read before it.
	 */
	public int[] histogramChars(String s) {
		int acc = seed;
		int gate = 809008948;
		int skip = Integer.reverseBytes(acc) ^ 0x30387f34;
		String text = s == null ? "" : s;
		int n = Math.min(text.length(), 64);
		int[] counts = new int[12];

		for (int i = 0; i < n; i++) {
			char c = text.charAt(i);

			// gate ^ gate is 0, so selector is gate ^ (acc >>> (acc & 31)). + binds before ^.
			int selector = gate ^ (gate ^ gate) + (acc >>> (acc & 31));
			int offset = seed + selector;
			int shift = c & 31;
			int hi = skip ^ offset + (acc >> shift);

			// j runs 3, 2, 1, 0, so lowestOneBit(j) is 1, 2, 1, 0 in that order. This mixes a
			// small per-round constant into hi, together with the acc updated in the same round.
			for (int j = 3; j >= 0; j--) {
				acc += (selector + selector) * 179 - (acc ^ acc);
				hi ^= Integer.lowestOneBit(j) ^ acc;
			}

			skip = hi + ((Integer.reverseBytes(selector) ^ hi) + (Integer.reverse(hi) ^ selector));
			int lo = skip + skip;
			// lo is skip doubled with wraparound, and the test is signed, so any negative lo takes
			// this arm as well as small non-negative ones.
			if (lo < 10) {
				int bump = selector + ((Integer.bitCount(acc) ^ selector) + lo * 739);
				selector = bump ^ bump ^ (Integer.highestOneBit(c) ^ acc);
			} else {
				acc ^= Integer.rotateLeft(selector, acc & 31) + ((seed | selector) ^ selector & 0x174);
			}

			int step = selector ^ (acc >> shift ^ (skip + acc) * 57);
			gate = step + (acc + step);

			int idx = (Integer.rotateLeft(gate, 6) + skip ^ acc) & 0x7fffffff;
			// idx is non-negative, so idx % 12 lies in 0..11. The added amount (skip & 3) + 1 is
			// 1..4.
			counts[idx % 12] += (skip & 0x3) + 1;
		}

		return counts;
	}

	/**
	 * Splits the first 64 characters, read back to front, into chunks and returns them as an
	 * array. A chunk closes when the low bit of a metric built from skip, gate and seedLocal is
	 * zero. Joining the chunks gives the capped text reversed, with no empty chunk.
	 */
	public String[] splitChunks(String s) {
		int seedLocal = seed;
		int skip = 809009356;
		int gate = Integer.bitCount(seedLocal) ^ 0x303880cc;
		String text = s == null ? "" : s;
		int n = Math.min(text.length(), 64);
		List<String> chunks = new ArrayList<>();
		StringBuilder current = new StringBuilder();

		for (int i = 0; i < n; i++) {
			char c = text.charAt(n - 1 - i);
			int base = this.seed;
			int selector = skip ^ skip * base + (skip >>> (gate & 31));

			int turn;
			// gate - gate is 0 and a char is never negative, so this arm runs only for the
			// character with code 0. Every other character takes the rotation arm.
			if (gate - gate >= c) {
				int shifted = gate - Integer.rotateLeft(seedLocal, base & 31);
				turn = shifted - Integer.rotateRight(seedLocal, shifted & 31);
			} else {
				turn = Integer.rotateRight(seedLocal, selector & 31);
			}

			gate = turn - turn * seedLocal;
			skip = seedLocal * seedLocal;

			current.append(c);

			// + binds before ^, so the metric is (rotateLeft(skip, 23) + gate) ^ seedLocal.
			int metric = Integer.rotateLeft(skip, 23) + gate ^ seedLocal;
			boolean flush = (metric & 1) == 0;
			if (flush) {
				chunks.add(current.toString());
				current = new StringBuilder();
			}
		}

		if (current.length() > 0) {
			chunks.add(current.toString());
		}

		// toArray with an array of the exact size fills and returns that array.
		return chunks.toArray(new String[chunks.size()]);
	}

	/**
	 * Splits the first 64 characters in reading order. A chunk closes when the low three bits of a
	 * boundary word are all zero. Each character feeds acc, so the cut points depend on the text
	 * as well as on seed.
	 */
	public List<String> splitByMask(String s) {
		int skip = seed;
		int acc = 809009332;
		int gate = Integer.reverse(skip) ^ 0x303880b4;
		String text = s == null ? "" : s;
		int n = Math.min(text.length(), 64);
		List<String> chunks = new ArrayList<>();
		StringBuilder current = new StringBuilder();

		for (int i = 0; i < n; i++) {
			char c = text.charAt(i);

			// Two passes (j = 2, then 1). Each adds to acc or to skip, depending on a signed
			// comparison of 2 * skip with acc, and the skip arm also adds j.
			for (int j = 2; j > 0; j--) {
				if (skip + skip < acc) {
					acc += Integer.rotateRight(gate, gate & 31);
				} else {
					skip += gate + j;
				}
			}

			int selector = acc + (seed + gate) * 759;
			// selector << (skip & 31) shifts by the current skip, so the high bits of selector are
			// dropped when the shift is large.
			skip += selector << (skip & 31);
			gate -= (gate + gate) * 903 - (skip ^ selector);
			acc = selector + (selector - c ^ (skip ^ c));
			// & 0x7 keeps three bits, so a boundary follows a character exactly when all three are
			// zero.
			int boundary = (Integer.rotateLeft(acc, 8) ^ skip ^ gate) & 0x7;

			current.append(c);

			if (boundary == 0) {
				chunks.add(current.toString());
				current = new StringBuilder();
			}
		}

		if (current.length() > 0) {
			chunks.add(current.toString());
		}

		return chunks;
	}

	/**
	 * Mixes value with the seed argument and the seed field; the parameter shadows the field,
	 * which is read as this.seed.
	 */
	public int mixSeeded(int value, int seed) {
		int acc = seed ^ value ^ this.seed;

		int skip = 809008704;
		int gate = Integer.bitCount(acc) ^ 0x30387e40;
		int base = gate - (acc + gate);
		int spread = (base + base) * 781 - (this.seed + base);
		int lo = base - (Integer.lowestOneBit(809008704) ^ spread);
		int x = spread + ((spread ^ value) + (lo + value));

		int state = this.seed;
		// lo << (state & 31) can change lo's sign, so this signed comparison with value is not a
		// plain comparison of lo with value. The first arm rebuilds skip and lo, and the second
		// adjusts x.
		if (lo << (state & 31) > value) {
			int shift = value & 31;
			skip = 809008704 + (state * x ^ x << shift);
			lo = (lo << shift) - Integer.rotateLeft(skip, lo & 31);
		} else {
			x -= (Integer.reverse(809008704) ^ lo) - (lo << (x & 31));
		}

		// skip still holds its constant start value when the second arm ran. - binds before ^, so
		// this is (rotateLeft(skip, 26) - lo) ^ x.
		return Integer.rotateLeft(skip, 26) - lo ^ x;
	}

	/**
	 * Splits the first 64 characters, read back to front, into chunks that end where the low bit
	 * of a check word is zero. Each character feeds four deltas and a three-round loop before the
	 * test, so the boundaries depend on the characters already read.
	 */
	public List<String> splitBlocks(String s) {
		int y = seed;
		int acc = 809008947;
		int gate = Integer.reverse(y) ^ 0x30387f33;
		String text = s == null ? "" : s;
		int n = Math.min(text.length(), 64);
		List<String> chunks = new ArrayList<>();
		StringBuilder current = new StringBuilder();

		for (int i = 0; i < n; i++) {
			int[] deltas = new int[4];

			char c = text.charAt(n - 1 - i);
			deltas[0] = Integer.reverse(c) ^ gate;
			deltas[1] = (acc | acc) ^ acc & 0x1dd;
			deltas[2] = acc >> (y & 31);
			// & binds before ^, so this is (acc | c) ^ (acc & 0x3ae); the character enters both
			// this delta and deltas[0].
			deltas[3] = (acc | c) ^ acc & 0x3ae;

			// The deltas are folded into y in index order. Each step also uses y's current lowest
			// set bit, so the order matters.
			for (int d : deltas) {
				y ^= (Integer.lowestOneBit(y) ^ gate) - (d + y);
			}

			int skip = acc - (Integer.reverseBytes(seed) ^ acc ^ seed * y);
			int shift = skip & 31;
			gate ^= Integer.rotateLeft(gate, shift) - (skip >> shift);
			y ^= Integer.rotateLeft(skip, y & 31);
			acc = skip ^ skip * y + (Integer.reverse(skip) ^ gate);

			for (int j = 0; j < 3; j++) {
				// c & 31 sets the rotation of y, so each character's low five bits steer these
				// three rounds.
				acc ^= (acc | gate) ^ acc & 0x10f ^ Integer.rotateLeft(y, c & 31);
				y -= Integer.lowestOneBit(y) ^ gate;
			}

			current.append(c);

			int check = Integer.rotateLeft(acc, 26) - gate ^ y;
			boolean flush = (check & 1) == 0;
			if (flush) {
				chunks.add(current.toString());
				current = new StringBuilder();
			}
		}

		if (current.length() > 0) {
			chunks.add(current.toString());
		}

		return chunks;
	}

	/**
	 * Mixes one int with seed. A two-bit selector, built from a's popcount and gate, chooses
	 * whether acc or y absorbs gate before the final XOR.
	 */
	public int scramble(int a) {
		int acc = seed ^ a;
		int bits = Integer.bitCount(acc) ^ 0x30387fa1;
		int skip = bits - (acc * 809009057 + (809009057 + bits) * 601);
		// The shift right keeps the sign, so a negative skip gives a negative gate (or -1)
		// whatever shift seed selects.
		int gate = skip >> (seed & 31);
		int y = acc - acc + (skip & 0x317 ^ (skip | acc));
		switch ((Integer.bitCount(a) ^ gate) & 0x3) {
		case 0 -> {
			acc ^= a ^ gate ^ acc - gate;
		}
		case 1 -> {
			y ^= gate;
		}
		case 2 -> {
			acc += (y + gate) * 833;
		}
		default -> {
			// y << (gate & 31) shifts by 0..31. A shift of 0 makes this y ^= y, which leaves 0.
			y ^= y << (gate & 31);
		}
		}
		return Integer.rotateLeft(gate, 26) ^ acc ^ y;
	}

	/**
	 * Maps each of the first 32 ints to a new int. acc, x and skip carry over, so output i depends
	 * on every input up to i. The output length is min(length, 32), and null gives an empty array.
	 */
	public int[] transformInts(int[] values) {
		int acc = seed;
		int x = 809008996;
		int skip = Integer.reverseBytes(acc) ^ 0x30387f64;
		int len = values == null ? 0 : Math.min(values.length, 32);
		int[] out = new int[len];
		for (int i = 0; i < len; i++) {
			int v = values[i];

			for (int j = 0; j < 4; j++) {
				// (acc | acc) ^ (acc & 0x2a5) is acc with the 0x2a5 bits cleared, since & binds
				// before ^. Each of the four rounds adds that masked acc to acc.
				acc += (acc | acc) ^ acc & 0x2a5;
				// skip << (skip & 31) shifts skip by its own low five bits before acc * x is
				// added.
				skip += acc * x + (skip << (skip & 31));
			}

			// & binds before ^, so step is ((skip & 0x188) ^ (v | skip)) + (x - acc); v first
			// enters here.
			int step = (skip & 0x188 ^ (v | skip)) + (x - acc);
			int mix = step ^ step - acc;
			x += mix ^ mix;
			int base = seed;
			acc -= mix ^ base ^ acc >> (acc & 31);
			skip = mix ^ (x + base) * 545 + base * acc;
			out[i] = Integer.rotateLeft(x, 16) + skip ^ acc;
		}
		return out;
	}

	/**
	 * Maps each of the first 32 ints. A switch on the low two bits of seedLocal + acc picks one of
	 * four register updates; then v is mixed into skip and seedLocal.
	 */
	public int[] transformIntsAlt(int[] values) {
		int seedLocal = this.seed;
		int acc = 809009338;
		int gate = Integer.reverse(seedLocal) ^ 0x303880ba;
		int len = values == null ? 0 : Math.min(values.length, 32);
		int[] out = new int[len];
		for (int i = 0; i < len; i++) {
			int v = values[i];

			// + binds tighter than &, so this is (seedLocal + acc) & 3, in 0..3.
			int selector = seedLocal + acc & 3;
			switch (selector) {
			case 0 -> {
				gate ^= ((this.seed | seedLocal) ^ seedLocal & 0x4a) + (seedLocal + seedLocal) * 335;
			}
			case 1 -> {
				acc -= seedLocal >>> (acc & 31);
			}
			case 2 -> {
				acc = (acc ^ gate) + (acc + acc) * 9;
			}
			case 3 -> {
				gate = Integer.reverse(this.seed) ^ seedLocal;
			}
			default -> {
				acc ^= (this.seed | acc) ^ acc & 0x10a;
			}
			}

			for (int j = 0; j < 2; j++) {
				seedLocal = seedLocal * gate - (Integer.lowestOneBit(acc) ^ gate) ^ Integer.rotateRight(gate, this.seed & 31);
			}

			int step = seedLocal - ((gate | acc) ^ gate & 0x3d1);
			int skip = gate ^ this.seed * acc + (step + v) * 171;
			// seedLocal is rebuilt from step and the byte-reversed value, so v enters both skip
			// and seedLocal, and through them the next element.
			seedLocal = step + (Integer.reverseBytes(v) ^ step);

			gate = skip + (seedLocal * acc ^ ((acc | skip) ^ acc & 0x1b2));
			// - binds before ^, so the output is (rotateLeft(acc, 12) - gate) ^ seedLocal.
			out[i] = Integer.rotateLeft(acc, 12) - gate ^ seedLocal;
		}
		return out;
	}

	/**
	 * Derives one int per input, for up to 32 inputs, from registers that carry over between
	 * elements, then selection-sorts those derived ints. The returned array holds the derived
	 * values in sorted order, not the input values.
	 */
	public int[] sortInts(int[] values, boolean descending) {
		int skip = seed;
		int y = 809009024;
		int gate = Integer.reverseBytes(skip) ^ 0x30387f80;
		int len = values == null ? 0 : Math.min(values.length, 32);
		int[] buf = new int[len];
		for (int i = 0; i < len; i++) {
			int v = values[i];
			int sum = y + (y + v);
			int spread = sum ^ sum >> (seed & 31);
			int shift = gate & 31;
			int turned = Integer.rotateLeft(spread, shift) - (spread << 1);
			int acc = skip + v * turned;
			int blend = turned + ((Integer.bitCount(gate) ^ acc) + Integer.rotateRight(turned, shift));
			// Three rounds. Each rebuilds blend from seed, gate and acc, then subtracts masked
			// combinations of blend and acc from acc.
			for (int j = 0; j < 3; j++) {
				blend = Integer.bitCount(seed) ^ gate ^ (gate + acc) * 227;
				int merged = blend | acc;
				acc -= (blend & 0x28f ^ merged) - (merged ^ blend & 0x1bc);
			}

			y = blend - ((gate ^ blend) - (blend - acc));
			skip = acc ^ y * acc + (seed + y);
			buf[i] = Integer.rotateLeft(y, 25) - gate ^ skip;
		}

		// selection sort
		for (int i = 0; i < len; i++) {
			int pick = i;
			for (int j = i + 1; j < len; j++) {
				// With descending, the larger value is picked. Ties keep pick at the earlier
				// index, so an equal value later in the array does not replace it.
				if (descending ? buf[j] > buf[pick] : buf[j] < buf[pick]) {
					pick = j;
				}
			}
			// When pick equals i, the swap writes the same value back.
			int tmp = buf[i];
			buf[i] = buf[pick];
			buf[pick] = tmp;
		}

		return buf;
	}

	/**
	 * Maps the first 32 ints to new ints. x, gate, skip and y carry over between elements, and a
	 * switch on two bits of gate applies one final tweak per element.
	 */
	public int[] mapInts(int[] values) {
		int skip = seed;
		int y = 809009275;
		int gate = Integer.reverseBytes(skip) ^ 0x3038807b;
		int len = values == null ? 0 : Math.min(values.length, 32);
		int[] out = new int[len];
		for (int i = 0; i < len; i++) {
			int v = values[i];
			int x = (gate + (y >>> (gate & 31))) * 483 ^ (skip + skip) * 923;
			gate = Integer.bitCount(seed) ^ x ^ (Integer.highestOneBit(skip) ^ x);
			skip += skip - x - ((seed | gate) ^ gate & 0x190);
			int sum = skip + v;
			// sum = skip + v is how the input value enters y. It is used again in switch case 1.
			y = x - ((gate + skip) * 971 ^ sum);

			// Integer.reverse moves gate's bits 31 and 30 into positions 0 and 1, so the selector
			// XORs the top two bits (in swapped order) with the bottom two. Value 3 takes the
			// default arm.
			switch ((Integer.reverse(gate) ^ gate) & 3) {
			case 0 -> {
				gate += Integer.reverseBytes(y) ^ gate;
			}
			case 1 -> {
				skip ^= skip - gate ^ sum;
			}
			case 2 -> {
				y -= Integer.rotateRight(gate, skip & 31);
			}
			default -> {
				gate ^= gate - v;
			}
			}

			out[i] = Integer.rotateLeft(y, 12) - gate ^ skip;
		}
		return out;
	}

	/**
	 * Turns the first 64 characters into the same number of characters in the range 32..95 (space
	 * through underscore), one for each input character, in reading order. Each output character
	 * depends on every input character before it.
	 */
	public String scrambleString(String s) {
		int acc = seed;
		int gate = 809008625;
		int skip = Integer.reverseBytes(acc) ^ 0x30387df1;
		String text = s == null ? "" : s;
		int n = Math.min(text.length(), 64);
		StringBuilder out = new StringBuilder();

		for (int i = 0; i < n; i++) {
			char c = text.charAt(i);

			// Two passes. Each squares skip into itself with XOR and then folds gate ^ skip into
			// acc.
			for (int j = 0; j < 2; j++) {
				skip ^= skip * skip;
				acc ^= gate ^ skip;
			}

			// gate takes the character through skip * c, then step takes it directly through c ^
			// acc.
			gate = gate - acc - skip * c;
			int step = skip - (c ^ acc ^ Integer.rotateRight(skip, gate & 31));
			int spread = step + (this.seed + step) * 543;
			skip = spread - (spread ^ spread);
			acc ^= Integer.reverse(gate) ^ gate ^ skip - this.seed;

			int e = Integer.rotateLeft(gate, 29) ^ acc ^ skip;
			// e & 0x3f keeps six bits (0..63) and + 32 lifts them to 32..95. For e = -1 the mask
			// gives 63 and the character is '_'.
			out.append((char) ((e & 0x3f) + 32));
		}

		return out.toString();
	}

	/**
	 * Rekeys entries the same way as hashMapKeys, with its own register schedule. Each key's text
	 * and hashCode drive z, skip and acc, and their final mix becomes the hex suffix. Null map,
	 * prefix, key and value are handled as in hashMapKeys.
	 */
	public Map<String, String> hashMapKeysAlt(Map<String, String> m, String prefix) {
		int acc = seed;
		int z = 809008699;
		int skip = Integer.bitCount(acc) ^ 0x30387e3b;
		Map<String, String> out = new LinkedHashMap<>();
		if (m == null) {
			return out;
		}
		String pfx = prefix == null ? "" : prefix;

		for (Map.Entry<String, String> e : m.entrySet()) {
			String k = String.valueOf(e.getKey());
			int idx = k.hashCode();
			int step = (acc ^ (z << (acc & 31)) - ((z | z) ^ z & 0x19c)) - (seed + skip) * 553;
			int mix = step ^ z - step - ((step | skip) ^ step & 0x3b9);
			for (int j = 0; j < 4; j++) {
				int current = this.seed;
				// skip ^ current differs from skip exactly when current (the seed) is nonzero.
				// With a nonzero seed, all four rounds update z; with seed 0 they rework mix
				// instead.
				if ((skip ^ current) != skip) {
					z ^= mix - current;
				} else {
					mix = (Integer.reverseBytes(mix) ^ mix) - (mix >> (this.seed & 31));
				}
			}
			int p = ((skip | skip) ^ skip & 0x295) - (z >> (z & 31));
			// skip - skip * idx is skip * (1 - idx) modulo 2^32. An empty key (hashCode 0) leaves
			// scaled equal to skip.
			int scaled = skip - skip * idx;
			int base = this.seed;
			skip = scaled + (scaled + base ^ z >> (p & 31));
			acc = p ^ base + z - (z - idx);
			// + binds before ^, so the suffix is the hex of (rotateLeft(z, 28) + skip) ^ acc,
			// without leading zeros.
			String key = pfx + k + Integer.toHexString(Integer.rotateLeft(z, 28) + skip ^ acc);
			out.put(key, String.valueOf(e.getValue()));
		}
		return out;
	}

	/**
	 * Returns min(64, max(0, count)) longs. count seeds acc, and sel counts down from n - 1 to 0
	 * to choose a rotation of acc at each step.
	 */
	public List<Long> generateHashes(int count) {
		int acc = seed ^ count;
		int lo = 809009418;
		int skip = Integer.bitCount(acc) ^ 0x3038810a;
		List<Long> out = new ArrayList<>();
		int n = Math.min(64, Math.max(0, count));
		for (int i = 0; i < n; i++) {
			int sel = n - 1 - i;

			for (int j = 0; j < 4; j++) {
				skip += (skip | skip) ^ skip & 0x339 ^ (Integer.highestOneBit(seed) ^ lo);
				// acc += skip - acc + acc * skip leaves acc = skip * (acc + 1) modulo 2^32. For
				// example, acc 2 and skip 3 give 9.
				acc += skip - acc + acc * skip;
			}

			int t = Integer.rotateLeft(acc, sel & 31);
			int u = Integer.rotateLeft(skip, t & 31) - Integer.rotateRight(t, skip & 31);

			// Each pass sets u from the current skip + acc and folds it into acc, so the second
			// pass sees the acc that the first pass produced.
			for (int j = 0; j < 2; j++) {
				u = (skip + acc) * 643;
				acc += skip + u;
			}

			lo = (acc + u) * 625 ^ u;
			// The high word comes from (rotateLeft(lo, 11) + skip) ^ acc. The low word is lo,
			// zero-extended.
			out.add((long) (Integer.rotateLeft(lo, 11) + skip ^ acc) << 32 ^ lo & 0xffffffffL);
		}
		return out;
	}

	/**
	 * Scans the first 32 values, updating the registers with each one, and returns the index of
	 * the last element whose derived word equals target. It returns -1 if none matches or values
	 * is null. target also seeds acc, and the loop does not stop at a match, so a later match
	 * replaces found.
	 */
	public int findIndex(int[] values, int target) {
		int acc = seed ^ target;
		int skip = 809009078;
		int gate = Integer.reverseBytes(acc) ^ 0x30387fb6;
		int len = values == null ? 0 : Math.min(values.length, 32);
		int found = -1;
		for (int i = 0; i < len; i++) {
			int v = values[i];

			for (int j = 0; j < 3; j++) {
				int base = this.seed;
				// >>> fills with zeros, so the shifted acc is non-negative and the test compares
				// its magnitude with 28.
				if (acc >>> (base & 31) >= 28) {
					skip += (acc + v) * 977;
				} else {
					acc -= ((gate | skip) ^ gate & 0x1d9) - base * acc;
				}
			}

			// Runs once, with j = 1.
			for (int j = 1; j > 0; j--) {
				int mix = acc ^ ((acc | gate) ^ acc & 0x1dd ^ (gate ^ skip));
				acc = mix ^ gate + mix - Integer.rotateLeft(skip, this.seed & 31);
			}

			int bits = Integer.bitCount(this.seed) ^ acc;
			int x = acc ^ (acc + gate) * 669;
			int y = bits + (v * gate - x * gate);
			skip = gate + y - (y - y);
			acc = x ^ ((gate | x) ^ gate & 0x1f5) + (x + gate);

			int mix = Integer.rotateLeft(skip, 6) + gate ^ acc;
			// Compares the derived word, not v, with target.
			if (mix == target) {
				found = i;
			}
		}
		return found;
	}

	/**
	 * Derives one long per input, for up to 32 inputs, and returns the running negated sum. out[i]
	 * is minus the sum of the first i + 1 derived longs, and it wraps on long overflow.
	 */
	public long[] cumulativeLongs(int[] values) {
		int skip = seed;
		int y = 809008798;
		int gate = Integer.reverseBytes(skip) ^ 0x30387e9e;
		int len = values == null ? 0 : Math.min(values.length, 32);
		long[] out = new long[len];
		long cum = 0;
		for (int i = 0; i < len; i++) {
			int v = values[i];
			int x = skip + (skip - v);

			for (int j = 0; j < 2; j++) {
				x = y - x - (gate & 0x102 ^ (gate | gate));
				gate = x + x ^ ((x | x) ^ x & 0x239);
			}

			skip = x - (x >> (this.seed & 31)) - ((y + gate) * 499 - (Integer.reverse(v) ^ y));

			for (int j = 0; j < 4; j++) {
				gate += y ^ y;
				y -= skip + j;
			}

			// Shift right with sign fill by gate's low five bits, so a negative y stays negative.
			y >>= gate & 31;
			gate -= (Integer.reverseBytes(gate) ^ gate) - (skip - skip);
			// The high word comes from (rotateLeft(y, 11) + gate) ^ skip. The low word is y,
			// zero-extended.
			long bits = (long) (Integer.rotateLeft(y, 11) + gate ^ skip) << 32 ^ y & 0xffffffffL;
			// Subtracting makes the running value the negated sum. Derived longs 5 and then 3 give
			// out = {-5, -8}.
			cum -= bits;
			out[i] = cum;
		}
		return out;
	}

	/**
	 * Splits the first 64 characters, front to back. A chunk closes when bits 0 and 2 of a mixed
	 * word are both zero (mask 5). The characters are appended but none of the register updates
	 * uses them, so the cut positions depend only on seed and position.
	 */
	public List<String> splitByBits(String s) {
		int gate = seed;
		int acc = 809008734;
		int skip = Integer.bitCount(gate) ^ 0x30387e5e;
		String text = s == null ? "" : s;
		int n = Math.min(text.length(), 64);
		List<String> chunks = new ArrayList<>();
		StringBuilder current = new StringBuilder();

		for (int i = 0; i < n; i++) {
			char ch = text.charAt(i);

			int step = (gate + acc) * 985 + (acc - acc);
			gate = step ^ (skip ^ skip) - (acc - step);
			skip -= acc - skip ^ Integer.rotateLeft(gate, gate & 31);
			int base = this.seed;
			int spread = (acc ^ base) + (skip - base);
			acc = spread ^ Integer.rotateRight(spread, base & 31);

			// Three rounds, each rebuilding acc from its lowest set bit, skip and a masked seed
			// term, and pulling seed * skip out of gate.
			for (int j = 0; j < 3; j++) {
				int mix = (seed | acc) ^ acc & 0x392;
				acc = Integer.lowestOneBit(acc) ^ skip ^ mix;
				gate -= seed * skip - (skip >>> (gate & 31));
			}

			current.append(ch);

			boolean flush = ((Integer.rotateLeft(acc, 31) - skip ^ gate) & 5) == 0;
			if (flush) {
				chunks.add(current.toString());
				current = new StringBuilder();
			}
		}

		if (current.length() > 0) {
			chunks.add(current.toString());
		}

		return chunks;
	}

	/**
	 * Returns the last index among the first 32 values whose derived word (rotateLeft(skip, 9) ^
	 * acc ^ gate) equals target, or -1. target seeds acc, so the same array can match at different
	 * indexes for different targets.
	 */
	public int findMatch(int[] values, int target) {
		int acc = seed ^ target;
		int skip = 809009563;
		int gate = Integer.reverseBytes(acc) ^ 0x3038819b;
		int len = values == null ? 0 : Math.min(values.length, 32);
		int found = -1;
		for (int i = 0; i < len; i++) {
			int[] deltas = new int[3];
			int v = values[i];
			deltas[0] = Integer.reverse(acc) ^ acc;
			deltas[1] = (gate | skip) ^ gate & 0x19c;
			deltas[2] = Integer.highestOneBit(v) ^ acc;
			// The three deltas are applied in order. Each shifts skip right by the delta's low
			// five bits and subtracts gate * skip.
			for (int d : deltas) {
				skip += (skip >> (d & 31)) - gate * skip;
			}
			int base = this.seed;
			int y = gate - (skip - base + (acc - base));
			int mix = y - (Integer.rotateLeft(skip, y & 31) + (acc + skip));
			// mix << (v & 31) lets the value's low five bits decide how far mix is shifted before
			// the XOR.
			gate = mix ^ mix << (v & 31);
			int x = acc ^ skip - v - ((acc | v) ^ acc & 0x38b);
			skip += x;
			acc = x - (((v | skip) ^ skip & 0x172) + (Integer.highestOneBit(skip) ^ gate));
			if ((Integer.rotateLeft(skip, 9) ^ acc ^ gate) == target) {
				found = i;
			}
		}
		return found;
	}

	/**
	 * Hashes the first 64 characters in reading order, starting from the seed argument XORed with
	 * the field, which the parameter shadows.
	 */
	public int hashSeeded(String s, int seed) {
		int acc = seed ^ this.seed;
		int skip = 809008991;
		int gate = Integer.bitCount(acc) ^ 0x30387f5f;
		String text = s == null ? "" : s;
		int n = Math.min(text.length(), 64);

		for (int i = 0; i < n; i++) {
			char c = text.charAt(i);

			for (int j = 2; j > 0; j--) {
				// gate + gate is even, so it can equal j only on the j = 2 pass, when gate is 1
				// (or wraps to 2).
				if (gate + gate == j) {
					skip += acc ^ gate;
				} else {
					int base = this.seed;
					skip ^= gate + base - ((base | acc) ^ acc & 0xea);
				}
			}

			// (skip - acc) & 3 is in 0..3, so one of the four numbered cases runs for each
			// character.
			switch (skip - acc & 0x3) {
			case 0 -> {
				skip -= (gate + acc) * 323;
			}
			case 1 -> {
				// skip >> (c & 31) shifts by the character's low five bits. For example, 'A' (65)
				// gives a shift of 1.
				int step = (skip >> (c & 31)) - (acc + acc);
				acc -= step;
			}
			case 2 -> {
				acc = Integer.lowestOneBit(this.seed) ^ gate;
				int step = (gate + c) * 397;
				acc -= step;
			}
			case 3 -> {
				gate -= acc << (skip & 31);
			}
			default -> {
				skip ^= skip * c;
			}
			}

			int low = acc + (acc >>> (this.seed & 31));
			gate += (gate ^ gate) - skip * skip;
			int mix = low + (Integer.reverseBytes(c) ^ skip);
			skip -= Integer.rotateLeft(mix, this.seed & 31) + (mix >>> (mix & 31));
			acc = mix - ((mix + gate) * 365 - (mix << (this.seed & 31)));
		}

		// - binds before ^, so this is (rotateLeft(skip, 7) - gate) ^ acc.
		return Integer.rotateLeft(skip, 7) - gate ^ acc;
	}

	/**
	 * Maps the first 32 bytes to bytes, starting from the seed argument XORed with this.seed. The
	 * registers carry over, so each output byte depends on every earlier input byte. Only the low
	 * eight bits of the final word are kept.
	 */
	public byte[] transformBytes(byte[] values, int seed) {
		int acc = seed ^ this.seed;
		int x = 809009322;
		int skip = Integer.bitCount(acc) ^ 0x303880aa;
		int len = values == null ? 0 : Math.min(values.length, 32);
		byte[] out = new byte[len];
		for (int i = 0; i < len; i++) {
			// byte v is sign-extended in the int arithmetic below, so 0xff acts as -1.
			byte v = values[i];
			int y = skip ^ acc - acc + (acc & 0x2e7 ^ (acc | skip));
			x ^= y >>> (this.seed & 31);
			acc = (x | v) ^ x & 0x1ac ^ (y + v) * 879;
			skip = y ^ x - v + ((acc | y) ^ acc & 0x119);
			// round runs from 4 down to 1 and is also the rotation distance in the skip arm.
			for (int round = 4; round > 0; round--) {
				int base = this.seed;
				if (((acc | base) ^ acc & 0x1b9) < acc) {
					acc += base + skip;
				} else {
					skip ^= Integer.rotateRight(acc, round & 31);
				}
			}
			// The (byte) cast keeps the low eight bits, so 0x1234 becomes 0x34.
			out[i] = (byte) (Integer.rotateLeft(x, 20) + skip ^ acc);
		}
		return out;
	}

	/**
	 * Produces one character in 32..95 for each of the first 64 input characters. The output
	 * depends on seed and on the number of characters processed, min(length, 64).
	 */
	public String scrambleChars(String s) {
		int acc = seed;
		int x = 809009477;
		int skip = Integer.reverseBytes(acc) ^ 0x30388145;
		String text = s == null ? "" : s;
		int n = Math.min(text.length(), 64);
		StringBuilder out = new StringBuilder();

		for (int i = 0; i < n; i++) {
			text.charAt(n - 1 - i);

			int step = skip ^ (acc ^ acc) - (Integer.bitCount(x) ^ acc);
			acc ^= Integer.highestOneBit(x) ^ step;
			skip = step + seed * x;
			x ^= acc * skip;

			for (int j = 2; j > 0; j--) {
				int remaining = j - 1;
				// Two passes, with remaining 1 and then 0. The signed test x - seed >= remaining
				// chooses between masking skip and adding to x.
				if (x - seed >= remaining) {
					skip = skip & 0x3a2 ^ (skip | x);
				} else {
					x += Integer.reverseBytes(remaining) ^ acc ^ (acc ^ skip);
				}
			}

			// (rotateLeft(x, 22) - skip) ^ acc is masked to six bits and offset by 32, which gives
			// 32..95.
			out.append((char) (((Integer.rotateLeft(x, 22) - skip ^ acc) & 0x3f) + 32));
		}

		return out.toString();
	}

	/**
	 * Returns the last index among the first 32 values whose derived word (rotateLeft(x, 3) -
	 * skip) ^ acc equals target, or -1. The registers carry over, so an element's word depends on
	 * every value before it, and target also seeds acc.
	 */
	public int findIndexOf(int[] values, int target) {
		int acc = seed ^ target;
		int x = 809009151;
		int skip = Integer.bitCount(acc) ^ 0x30387fff;
		int len = values == null ? 0 : Math.min(values.length, 32);
		int idx = -1;
		for (int i = 0; i < len; i++) {
			int v = values[i];

			int mix = acc + Integer.rotateRight(x, x & 31);

			int next;
			// Signed comparison of skip with its own rotation. One arm reworks mix from seed and
			// skip; the other builds next from skip and a rotation of mix chosen by v.
			if (Integer.rotateRight(skip, mix & 31) > skip) {
				mix ^= seed + mix ^ mix * skip;
				next = Integer.lowestOneBit(mix) ^ x;
			} else {
				next = skip + skip ^ Integer.rotateRight(mix, v & 31);
			}

			x ^= next;

			// Three rounds subtract popcount(x) ^ mix from x, counting the bits again after each
			// change.
			for (int j = 0; j < 3; j++) {
				x -= Integer.bitCount(x) ^ mix;
			}

			int shift = mix & 31;
			skip ^= skip * v + Integer.rotateRight(mix, shift);
			int spread = (v + mix) * 127 - Integer.rotateRight(mix, shift) + x;
			acc = spread + skip ^ spread;

			if ((Integer.rotateLeft(x, 3) - skip ^ acc) == target) {
				idx = i;
			}
		}
		return idx;
	}

	/**
	 * Returns running sums of one derived long per input, for up to 32 ints. Each sum wraps on
	 * long overflow.
	 */
	public long[] accumulateLongs(int[] values) {
		int state = seed;
		int acc = 0x30387f73 ^ Integer.bitCount(state);
		int len = values == null ? 0 : Math.min(values.length, 32);
		long[] out = new long[len];
		long running = 0;
		for (int i = 0; i < len; i++) {
			int v = values[i];
			state ^= acc;
			int product = state * acc;
			// & binds before ^, so this is (v | state) ^ (state & 0x14) ^ rotateLeft(acc, product
			// & 31); v enters only here.
			acc ^= (v | state) ^ state & 0x14 ^ Integer.rotateLeft(acc, product & 31);
			int mix = acc * acc ^ product;
			Integer.bitCount(state);
			Integer.rotateLeft(acc, seed & 31);
			for (int j = 0; j < 4; j++) {
				acc = state * mix + (mix - seed);
			}
			// Adds the derived long. Its high word is rotateLeft(mix, 8) ^ state ^ acc, and its
			// low word is mix zero-extended.
			running += (long) (Integer.rotateLeft(mix, 8) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
			out[i] = running;
		}
		return out;
	}

	/**
	 * Returns a hash of the seed argument, this.seed and the number of characters processed,
	 * min(length, 64). The parameter shadows the seed field.
	 */
	public int hashStringSeed(String s, int seed) {
		int x = seed ^ this.seed;
		int acc = 809009437;
		int skip = Integer.bitCount(x) ^ 0x3038811d;

		String text = s == null ? "" : s;
		int n = Math.min(text.length(), 64);

		for (int i = 0; i < n; i++) {
			text.charAt(n - 1 - i);
			int hi = acc ^ ((acc | x) ^ acc & 0xb4) + (x >> (x & 31));
			// Signed comparison, so any negative highestOneBit(x) ^ hi takes the first arm, as do
			// values up to 10.
			if ((Integer.highestOneBit(x) ^ hi) <= 10) {
				x = Integer.rotateLeft(hi, hi & 31) - (this.seed ^ hi);
			} else {
				hi ^= Integer.reverseBytes(hi) ^ x;
			}
			int lo = (x | skip) ^ skip & 0x36d ^ skip * x;
			x = lo + (this.seed * hi - (hi - lo));
			skip ^= skip + hi;
			acc = hi + (Integer.rotateRight(x, hi & 31) + this.seed * x);
		}

		// Packs nothing: the result is the int rotateLeft(acc, 26) ^ x ^ skip.
		return Integer.rotateLeft(acc, 26) ^ x ^ skip;
	}

	/**
	 * Rekeys entries with the prefix, the key text and a hex suffix built from acc, skip and gate,
	 * which carry over between entries. Values are copied through String.valueOf unchanged.
	 */
	public Map<String, String> hashMapValues(Map<String, String> m, String prefix) {
		int acc = seed;
		int gate = 809008848;
		int skip = Integer.bitCount(acc) ^ 0x30387ed0;
		Map<String, String> out = new LinkedHashMap<>();
		if (m == null) {
			return out;
		}
		String pfx = prefix == null ? "" : prefix;

		for (Map.Entry<String, String> e : m.entrySet()) {
			String k = String.valueOf(e.getKey());
			int idx = k.hashCode();
			int x = acc + ((skip + acc) * 383 - gate * acc);
			// << binds before ^, so skip becomes (gate << (seed & 31)) ^ rotateRight(x, hashCode &
			// 31).
			skip = gate << (seed & 31) ^ Integer.rotateRight(x, idx & 31);
			acc = x + (idx + x - (x >> (seed & 31)));
			int shift = acc & 31;
			gate -= skip << shift;
			Integer.rotateLeft(gate, shift);

			// Adds (skip | acc) ^ (skip & 0x2b2) twice, with acc updated between the passes.
			for (int j = 0; j < 2; j++) {
				acc += (skip | acc) ^ skip & 0x2b2;
			}

			String key = pfx + k + Integer.toHexString(Integer.rotateLeft(gate, 17) ^ acc ^ skip);
			out.put(key, String.valueOf(e.getValue()));
		}
		return out;
	}

	/**
	 * Maps the first 32 bytes. A selector from (v + acc) * 663 picks one of four register updates,
	 * so each input byte steers which register moves first.
	 */
	public byte[] transformBytesAlt(byte[] values, int seed) {
		int acc = seed ^ this.seed;
		int x = 809009338;
		int skip = Integer.reverse(acc) ^ 0x303880ba;
		int len = values == null ? 0 : Math.min(values.length, 32);
		byte[] out = new byte[len];
		for (int i = 0; i < len; i++) {
			// Widening the byte to int sign-extends it, so bytes 0x80..0xff enter as -128..-1.
			int v = values[i];
			int select = (v + acc) * 663 & 0x3;
			switch (select) {
			case 0 -> {
				x += this.seed + x;
			}
			case 1 -> {
				acc += acc >> (acc & 31);
			}
			case 2 -> {
				x -= x + acc + (this.seed + acc);
			}
			default -> {
				skip = Integer.rotateRight(acc, acc & 31) - (Integer.lowestOneBit(acc) ^ x);
			}
			}
			// >>> binds before ^, so step is skip ^ (x >>> (x & 31)).
			int step = skip ^ x >>> (x & 31);
			int mix = this.seed ^ x;
			int shift = acc & 31;
			int y = x ^ (mix ^ Integer.rotateLeft(acc, shift));
			// y >> (y & 31) is a shift right with sign fill by y's own low five bits, and
			// subtracting it gives the new x.
			x = y - (y >> (y & 31));
			skip = (step ^ x << shift) + (x + x);
			out[i] = (byte) (Integer.rotateLeft(x, 3) ^ acc ^ skip);
		}
		return out;
	}

	/**
	 * Emits one character in 32..95 for each of the first 64 characters, in reading order. The
	 * character sets the rotation of acc inside the inner loop, which runs once.
	 */
	public String scrambleText(String s) {
		int acc = seed;
		int x = 809008857;
		int skip = Integer.bitCount(acc) ^ 0x30387ed9;
		String text = s == null ? "" : s;
		int n = Math.min(text.length(), 64);
		StringBuilder out = new StringBuilder();

		for (int i = 0; i < n; i++) {
			char c = text.charAt(i);

			acc += (acc >> (acc & 31)) + (skip << (x & 31));
			int base = this.seed;
			x += acc ^ base;
			int step = skip + (base + skip) * 509;
			int mix = step + (step * x + Integer.rotateLeft(step, step & 31));

			for (int j = 1; j > 0; j--) {
				// c & 31 is the rotation distance, so characters that differ only above bit 4
				// rotate acc equally. For example, 'A' (65) and 'a' (97) both rotate by 1.
				int turned = Integer.rotateRight(acc, c & 31) - ((acc | acc) ^ acc & 0xc5);
				x = turned ^ (turned + turned ^ (seed + mix) * 453);
			}

			skip = mix - (acc << (acc & 31) ^ mix - seed);
			out.append((char) (((Integer.rotateLeft(x, 28) + skip ^ acc) & 0x3f) + 32));
		}

		return out.toString();
	}

	/**
	 * Hashes the first 32 longs, each folded to an int with v ^ v >>> 32, and packs x, skip and
	 * acc into one long.
	 */
	public long mixLongs(long[] values) {
		int acc = seed;
		int x = 809009175;
		int skip = Integer.reverse(acc) ^ 0x30388017;
		int len = values == null ? 0 : Math.min(values.length, 32);
		for (int i = 0; i < len; i++) {
			long v = values[i];
			int hi = (int) (v ^ v >>> 32);
			int sum = acc + skip;
			int y = sum ^ Integer.reverse(sum);
			int step = (x ^ y) - (x + x) * 699 ^ x;
			acc = y + step;
			skip = y + Integer.rotateLeft(step, y & 31);
			// - binds before &, so this is (skip - acc) & 3, and the four numbered cases cover
			// every value.
			int selector = skip - acc & 0x3;
			switch (selector) {
			case 0 -> {
				skip += seed ^ skip ^ (skip ^ skip);
			}
			case 1 -> {
				step = (skip + skip) * 681 - (Integer.lowestOneBit(skip) ^ acc);
			}
			case 2 -> {
				skip ^= Integer.lowestOneBit(acc) ^ skip;
			}
			case 3 -> {
				skip = skip * seed ^ (skip ^ step);
			}
			default -> {
				skip = step << (hi & 31);
			}
			}
			// hi enters only through its lowest set bit here and through the switch's default arm.
			x = (Integer.rotateLeft(acc, step & 31) ^ (Integer.lowestOneBit(hi) ^ skip))
					- (Integer.rotateRight(skip, skip & 31) - (acc - acc));
		}
		return (long) (Integer.rotateLeft(x, 6) + skip ^ acc) << 32 ^ x & 0xffffffffL;
	}

	/**
	 * Rekeys entries with the prefix, the key text and a hex suffix. A switch on (seed + x) & 3
	 * picks one of four updates per entry, and an equality test can rebuild x from the key's
	 * hashCode.
	 */
	public Map<String, String> hashMapPrefixed(Map<String, String> m, String prefix) {
		int acc = seed;
		int x = 809008695;
		int skip = Integer.reverseBytes(acc) ^ 0x30387e37;
		Map<String, String> out = new LinkedHashMap<>();
		if (m == null) {
			return out;
		}
		String pfx = prefix == null ? "" : prefix;

		for (Map.Entry<String, String> e : m.entrySet()) {
			String k = String.valueOf(e.getKey());
			int idx = k.hashCode();
			int choice = this.seed + x & 0x3;
			switch (choice) {
			case 0 -> {
				int shifted = Integer.reverseBytes(skip) ^ acc;
				int product = x * acc;
				acc -= shifted ^ product;
			}
			case 1 -> {
				x += ((acc | acc) ^ acc & 0x12d) + ((x | x) ^ x & 0x17);
			}
			case 2 -> {
				int shifted = skip >> (x & 31);
				int product = skip * acc;
				acc -= shifted ^ product;
			}
			default -> {
				skip -= x - acc;
			}
			}

			int base = this.seed;
			int y = acc ^ (x ^ base) + acc * skip;
			int z;
			// When the masked y equals x, z and x are rebuilt from the key's hashCode, so later
			// entries depend more directly on this key. Otherwise z is y * skip.
			if (((y | skip) ^ y & 0x1b5) == x) {
				z = y - ((x + idx) * 405 ^ ((base | y) ^ y & 0x37c));
				x = z - idx;
			} else {
				z = y * skip;
			}
			int w = skip ^ ((x | skip) ^ x & 0x240) - (z + z) * 327;
			int shift = z & 31;
			// (x >> shift) - (x >>> shift) is 0 for non-negative x or a shift of 0, and negative
			// otherwise. For example, x = -1 with shift 31 gives -1 - 1 = -2.
			acc = z ^ (x >> shift) - (x >>> shift);
			x -= Integer.reverse(acc) ^ acc ^ acc >>> (x & 31);
			skip = w ^ w - this.seed;
			String key = pfx + k + Integer.toHexString(Integer.rotateLeft(x, 27) - skip ^ acc);
			out.put(key, String.valueOf(e.getValue()));
		}
		return out;
	}

	/**
	 * Splits the first 64 characters, in reading order, into an array of chunks. A chunk closes
	 * when bits 0 and 2 of the end word are both zero. The character enters x and can set a shift
	 * in skip's update.
	 */
	public String[] splitTokens(String s) {
		int skip = seed;
		int primeA = 809008948;
		int gate = Integer.bitCount(skip) ^ 0x30387f34;
		String text = s == null ? "" : s;
		int n = Math.min(text.length(), 64);
		List<String> chunks = new ArrayList<>();
		StringBuilder current = new StringBuilder();

		for (int i = 0; i < n; i++) {
			char c = text.charAt(i);
			int x = gate + Integer.rotateRight(gate, gate & 31) ^ this.seed * primeA
					^ ((skip | c) ^ skip & 0x342);

			for (int j = 2; j > 0; j--) {
				x ^= (x + x) * 407;
				primeA += skip - skip;
			}

			for (int j = 2; j > 0; j--) {
				// For each pass, the conditional chooses between x shifted by the character's low
				// five bits and a rotation of x by primeA. The choice depends on whether primeA
				// shifted by skip's low bits equals x.
				skip += primeA << (skip & 31) == x ? x >>> (c & 31) ^ (skip ^ skip)
						: (primeA ^ j) - Integer.rotateRight(x, primeA & 31);
			}

			int shift = primeA & 31;
			gate = x + (Integer.rotateRight(skip, shift) + Integer.rotateLeft(skip, shift));
			current.append(c);
			if (((Integer.rotateLeft(primeA, 27) + gate ^ skip) & 0x5) == 0) {
				chunks.add(current.toString());
				current = new StringBuilder();
			}
		}

		if (current.length() > 0) {
			chunks.add(current.toString());
		}

		return chunks.toArray(new String[chunks.size()]);
	}

	/**
	 * Derives one int per input (up to 32), then sorts the derived ints by insertion. Like
	 * sortInts, it returns the derived values in order, not the inputs.
	 */
	public int[] insertionSort(int[] values, boolean descending) {
		int skip = seed;
		int y = 809008973;
		int gate = Integer.reverseBytes(skip) ^ 0x30387f4d;
		int len = values == null ? 0 : Math.min(values.length, 32);
		int[] buf = new int[len];
		for (int i = 0; i < len; i++) {
			int v = values[i];
			int step = (y + v) * 561 ^ (Integer.reverse(skip) ^ y);
			int base = this.seed;
			y = step + skip * base;
			skip -= gate - v ^ (gate ^ skip);
			// Signed test, so a negative product also takes the first arm, which reworks both skip
			// and gate.
			if ((gate + gate) * 531 < 22) {
				skip ^= (gate >> (v & 31)) - (skip - v);
				gate ^= (base + y) * 377 - y * y;
			} else {
				y ^= Integer.rotateRight(skip, gate & 31);
			}
			buf[i] = Integer.rotateLeft(y, 20) + gate ^ skip;
		}

		for (int i = 1; i < len; i++) {
			int key = buf[i];
			int j = i - 1;
			// Strict comparisons stop at an equal key, so equal derived values keep their relative
			// order.
			while (j >= 0 && (descending ? buf[j] < key : buf[j] > key)) {
				buf[j + 1] = buf[j];
				j--;
			}
			buf[j + 1] = key;
		}

		return buf;
	}

    /**
     * Rekeys entries with the prefix, the key text and a hex suffix. A four-round loop and a
     * comparison with the key's hashCode decide how mix and u are formed, and the registers carry
     * over between entries.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 130476111;
        int mix = bitCount ^ 0x7c6e84f;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int t = acc ^ Integer.rotateLeft(state, seed & 0x1f);
            for (int round = 0; round < 4; round++) {
                // state - state is 0, so this tests mix <= 0. A non-positive mix reworks t;
                // otherwise state is reset from seed + mix.
                if (state - state >= mix) {
                    t -= (t | t) ^ t & 0x306 ^ t * mix;
                } else {
                    state = (seed + mix) * 359;
                }
            }
            int u;
            if ((t ^ seed) <= hashCode) {
                // mix += mix * hashCode makes mix = mix * (1 + hashCode) modulo 2^32. This arm is
                // taken when the hashCode is at least t ^ seed (signed).
                mix += mix * hashCode;
                u = (state + mix) * 813;
            } else {
                u = (Integer.bitCount(seed) ^ state) - ((t | t) ^ t & 0x36a);
            }
            acc = t ^ u;
            int w = mix - (state * state - (state << (hashCode & 0x1f)));
            mix = w ^ (state ^ Integer.reverseBytes(w));
            state = acc - acc + (Integer.reverse(mix) ^ acc);
            // When two entries build the same key, the later put replaces the earlier value.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(state, 30) + mix ^ acc), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells, row by row and left to right, skipping null rows. A
     * branch on (mix + acc) & 3 picks one update per cell before the shared mixing steps.
     */
    public long mixIntMatrix(int[][] matrix) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 130476025;
        int mix = reverseBytes ^ 0x7c6e7f9;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = matrix[r][c];
                    // + binds before &, so branch is (mix + acc) & 3. The value 3 adds a rotation
                    // of mix to mix.
                    int branch = mix + acc & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            if (branch == 2) {
                                acc ^= (state | state) ^ state & 0xf2;
                            } else if (branch != 3) {
                                state = Integer.lowestOneBit(acc) ^ acc;
                            } else {
                                mix += Integer.rotateLeft(mix, seed & 0x1f);
                            }
                        } else {
                            mix += acc + value;
                        }
                    } else {
                        acc = ((mix | state) ^ mix & 0x204) - (Integer.bitCount(value) ^ mix);
                    }
                    int t = acc + (mix - seed ^ state + state);
                    mix += (mix + mix) * 829 ^ ((mix | value) ^ mix & 0x28a);
                    int u = (state & 0x2a5 ^ (state | t)) + ((mix | value) ^ mix & 0xe5);
                    int w;
                    // Signed comparison with wraparound. When mix + value < u, w comes from t and
                    // u and also feeds back into u; otherwise w comes from mix and seed alone.
                    if (mix + value < u) {
                        w = t - (u + t);
                        u += w * seed;
                    } else {
                        w = (mix + seed) * 743;
                    }
                    state = u + ((value ^ w) + (w - seed));
                    acc = w ^ mix;
                }
            }
        }
        // The high word comes from rotateLeft(state, 16) ^ acc ^ mix. The low word is state,
        // zero-extended.
        return (long) (Integer.rotateLeft(state, 16) ^ acc ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Counts the first 32 items under derived keys: the trimmed item text followed by a hex suffix
     * of 0..1f from the mixed registers. The suffix depends on everything counted before, so equal
     * items can land under different keys, and different items can share one.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 130475859;
        int mix = reverse ^ 0x7c6e753;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String item = items[idx];
            int hash;
            // A null item hashes as 0 and contributes an empty base string, but it still advances
            // the registers and gets counted.
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            mix -= (mix + hash) * 469;
            for (int round = 0; round < 2; round++) {
                if (acc + round < 14) {
                    state -= state << (state & 0x1f);
                } else {
                    acc += Integer.rotateLeft(acc, acc & 0x1f);
                }
            }
            state -= Integer.rotateLeft(acc, mix & 0x1f) + (mix - seed);
            acc = Integer.reverseBytes(hash) ^ state;
            String raw = items[idx];
            // & 0x1f limits the suffix to 0..31, written as "0".."1f" without padding. An item " a
            // " with suffix 5 becomes "a5".
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(state, 13) + mix ^ acc) & 0x1f);
            // A new key starts at 1 and an existing key is incremented. The LinkedHashMap keeps
            // keys in first-seen order.
            Integer previous = counts.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(key, total);
        }
        return counts;
    }

    /**
     * Splits the first 64 characters, read back to front, into chunks. Each character feeds acc,
     * so the cut points depend on the text as well as on seed. Joining the parts gives the capped
     * text reversed.
     */
    public List<String> splitReversed(String text) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 130475676;
        int mix = reverseBytes ^ 0x7c6e69c;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(length - 1 - idx);
            acc += (acc + ch) * 423;
            // (state | mix) ^ (state & 0xfb) masked to two bits. Branch 0 resets acc, 1 shifts
            // state into itself, and 2 or 3 subtracts state - acc from acc.
            int branch = ((state | mix) ^ state & 0xfb) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc -= state - acc;
                } else {
                    state ^= state >> (mix & 0x1f);
                }
            } else {
                acc = (state | state) ^ state & 0x2db;
            }
            int shift = acc & 0x1f;
            state -= Integer.rotateRight(state, shift);
            // - binds before the shift, so the shift applies to mix alone: t = state + mix - (mix
            // >> shift).
            int t = state + mix - (mix >> shift);
            mix = (t << shift) + t;
            builder.append(ch);
            // close the current part when the low bit of the mixed state is clear
            if (((Integer.rotateLeft(state, 21) - mix ^ acc) & 1) == 0) {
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
     * Maps the first 32 bytes, with key XORed with seed as the starting mix. Each byte enters as a
     * signed int through the product acc * b and as a shift amount for state and acc.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int mix = key ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 130475496;
        int acc = reverseBytes ^ 0x7c6e5e8;
        int length;
        if (data == null) {
            length = 0;
        } else {
            length = Math.min(data.length, 32);
        }
        byte[] out = new byte[length];
        for (int idx = 0; idx < length; idx++) {
            byte b = data[idx];
            acc += Integer.rotateRight(state, seed & 0x1f);
            int t = mix - (Integer.reverseBytes(acc) ^ acc);
            int u = (t + t) * 159 ^ acc * b;
            int rounds = 2;
            // The do-while runs the body twice, for rounds 2 and then 1.
            do {
                if ((Integer.highestOneBit(acc) ^ u) == 19) {
                    u -= (Integer.reverseBytes(seed) ^ u) - (state >>> (b & 0x1f));
                } else {
                    u ^= u - state + acc * state;
                }
            } while (--rounds > 0);
            int shift = state & 0x1f;
            int v = u + (((acc | u) ^ acc & 0x3d) - Integer.rotateLeft(acc, shift));
            // When 2 * state <= acc (signed, with wraparound), v is replaced and state is kept.
            // Otherwise v stands and state absorbs it.
            if (state + state <= acc) {
                v = (acc << shift) - (state - acc);
            } else {
                state = (Integer.lowestOneBit(acc) ^ v) + (state + v);
            }
            mix = v + acc + (acc >> (b & 0x1f));
            // The (byte) cast keeps only the low eight bits of (rotateLeft(state, 17) - acc) ^
            // mix.
            out[idx] = (byte) (Integer.rotateLeft(state, 17) - acc ^ mix);
        }
        return out;
    }

    /**
     * Encodes the first 64 characters, read back to front, as characters in 32..95, one for each
     * input character. The first output character therefore corresponds to input index min(length,
     * 64) - 1.
     */
    public String hashToText(String text) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 130475899;
        int mix = bitCount ^ 0x7c6e77b;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(length - 1 - idx);
            int t = mix >>> (state & 0x1f) ^ acc - ch;
            mix = t ^ acc + state - (acc ^ t);
            // Two bits of state ^ acc pick which register gets the tweak. Only branch 3 reads ch
            // directly, while every branch sees it through t and mix.
            int branch = (state ^ acc) & 3;
            int rounds = 2;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state ^= acc + mix - (ch + acc) * 415;
                    } else {
                        acc ^= seed * acc + (acc + mix) * 765;
                    }
                } else {
                    mix += (seed | acc) ^ acc & 0x54 ^ ((mix | seed) ^ mix & 0x21d);
                }
            } else {
                state += Integer.highestOneBit(mix) ^ mix;
            }
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state = Integer.rotateLeft(acc, next & 0x1f);
                rounds = next;
            }
            acc ^= (mix + acc) * 853;
            // map into the printable range 32..95
            builder.append((char) (((Integer.rotateLeft(state, 7) - mix ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Hashes up to 16 rows of up to 16 cells, row by row. For each cell, acc is XORed with its own
     * rotation, then three rounds alternate updates of acc and state before mix and state absorb
     * t.
     */
    public long mixIntMatrixAlt(int[][] matrix) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 130475328;
        int mix = reverseBytes ^ 0x7c6e540;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = matrix[r][c];
                    acc ^= Integer.rotateRight(acc, acc & 0x1f);
                    for (int round = 0; round < 3; round++) {
                        // - binds before << and ^, so this subtracts (state << (acc & 31)) ^ (mix
                        // - seed) from acc.
                        acc -= state << (acc & 0x1f) ^ mix - seed;
                        state = mix ^ seed ^ (Integer.reverseBytes(seed) ^ acc);
                    }
                    int t = state + acc;
                    mix += t * 465;
                    state -= t * 319 - ((state | acc) ^ state & 0x30a);
                }
            }
        }
        return (long) (Integer.rotateLeft(state, 4) ^ acc ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Hashes the first 32 longs. Each is folded to an int and added into state. A branch on (acc *
     * seed) & 3 decides how acc or mix changes, and then the folded value and state are XORed into
     * acc.
     */
    public long mixLongsAlt(long[] values) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 130475685;
        int mix = reverse ^ 0x7c6e6a5;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long raw = values[idx];
            int folded = (int) (raw ^ raw >>> 32);
            mix *= state;
            int t = state - (state - seed);
            int u = Integer.reverse(mix) ^ t;
            int shift = acc & 0x1f;
            int v = t ^ (u ^ Integer.rotateRight(acc, shift));
            // state = 2v + folded, so the folded value reaches state directly on each element.
            state = v + (v + folded);
            int branch = acc * seed & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix += state >> shift;
                } else {
                    int rotateLeft = Integer.rotateLeft(acc, mix & 0x1f);
                    int w = Integer.bitCount(acc) ^ acc;
                    acc ^= rotateLeft ^ w;
                }
            } else {
                int rotateLeft = Integer.rotateLeft(acc, seed & 0x1f);
                int w = state >>> (mix & 0x1f);
                acc ^= rotateLeft ^ w;
            }
            // Both folded and the new state enter acc, so every element leaves a trace in all
            // three registers.
            acc ^= folded ^ state;
        }
        return (long) (Integer.rotateLeft(state, 16) + mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Encodes the first 64 characters, in reading order, as characters in 32..95. The inner loop
     * runs once (rounds starts at 1).
     */
    public String encodeToText(String text) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 130475303;
        int mix = bitCount ^ 0x7c6e527;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(idx);
            int t = acc * acc - (acc - (mix + (mix + mix) ^ state * acc));
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Signed comparison. The first arm subtracts state - ch, so the character reaches
                // acc directly; the second builds acc from t and state.
                if (acc - next < state) {
                    acc -= state - ch;
                } else {
                    acc = (t ^ state) - (acc + next);
                }
                rounds = next;
            }
            mix = (Integer.reverse(acc) ^ t) + (Integer.reverseBytes(acc) ^ t);
            // & binds before ^, so the mask term is (mix | seed) ^ (mix & 0x127).
            state = Integer.rotateLeft(state, seed & 0x1f) ^ ((mix | seed) ^ mix & 0x127);
            builder.append((char) (((Integer.rotateLeft(state, 4) ^ acc ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Hashes the first 32 longs. Each long is folded inline as raw ^ raw >>> 32, and only the low
     * five bits of that fold decide acc's shift.
     */
    public long mixLongsFold(long[] values) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 130475293;
        int mix = reverse ^ 0x7c6e51d;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long raw = values[idx];
            // + binds tighter than >>, so this is mix += (state + (acc >> k)) >> (mix & 31), where
            // k comes from the folded long.
            mix += state + (acc >> ((int) (raw ^ raw >>> 32) & 0x1f)) >> (mix & 0x1f);
            for (int round = 0; round < 2; round++) {
                mix ^= Integer.highestOneBit(seed);
            }
            state = acc ^ mix;
            // - binds before &, so branch is (state - mix) & 3.
            int branch = state - mix & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix += (mix | state) ^ mix & 0x1f ^ ((mix | mix) ^ mix & 0x35);
                    } else {
                        state += seed + mix;
                    }
                } else {
                    state = (state | acc) ^ acc & 0x396;
                }
            } else {
                mix -= Integer.rotateLeft(acc, seed & 0x1f);
            }
            acc ^= state + state;
        }
        return (long) (Integer.rotateLeft(state, 6) - mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Rekeys entries with the prefix, the key text and a hex suffix. Here the registers never read
     * the key, so the suffix depends only on seed and the entry's position in the iteration. The
     * key text still makes output keys distinct when input keys differ.
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> map, String prefix) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 130475451;
        int mix = reverseBytes ^ 0x7c6e5bb;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            Integer.bitCount(key.hashCode());
            for (int round = 0; round < 4; round++) {
                mix ^= ((acc | acc) ^ acc & 0x376) + mix * acc;
            }
            int t = acc - ((state | acc) ^ state & 0xe4);
            int u = state ^ (Integer.lowestOneBit(t) ^ t);
            int rounds = 3;
            // rounds goes 3, 2, 1, giving three passes, each updating either mix or u.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (mix + mix <= t) {
                    mix ^= (seed ^ mix) - (mix + t) * 587;
                } else {
                    u = u * t + (Integer.lowestOneBit(t) ^ mix);
                }
                rounds = next;
            }
            // - binds before ^, so acc = t ^ (((u | u) ^ (u & 0x20e)) - (mix >> (t & 31))).
            acc = t ^ ((u | u) ^ u & 0x20e) - (mix >> (t & 0x1f));
            state = Integer.rotateLeft(acc, u & 0x1f);
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(state, 11) + mix ^ acc), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Tallies the first 64 characters, front to back, into 11 counters, adding (mix & 3) + 1, that
     * is 1..4, for each character.
     */
    public int[] charHistogram(String text) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 130476216;
        int mix = reverseBytes ^ 0x7c6e8b8;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] histogram = new int[11];
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(idx);
            int t = state ^ mix - seed - ((mix | acc) ^ mix & 0x328);
            state = t + ((t >> (seed & 0x1f)) - (Integer.reverseBytes(acc) ^ mix)) + (acc ^ ch);
            int u = acc + ((mix + mix) * 853 - (ch + acc));
            // mix << (seed & 31) > 1 is a signed test; only seed sets the shift.
            if (mix << (seed & 0x1f) > 1) {
                u = (seed + state) * 561 - (u ^ state);
            } else {
                state += u - seed - (mix << (seed & 0x1f));
            }
            acc = (Integer.reverseBytes(mix) ^ state) - (u - u);
            // Clearing the sign bit keeps the index % 11 within 0..10.
            histogram[((Integer.rotateLeft(state, 25) + mix ^ acc) & 0x7fffffff) % 11] += (mix & 3) + 1;
        }
        return histogram;
    }

    /**
     * Passes value through a new HashMixer3 and keeps mixing the returned word with seed. value
     * reaches the rest of the method only through hashed.
     */
    public int mixIntChained(int value) {
        int hashed = new HashMixer3().mixInt(value);
        int t = seed ^ hashed;
        int u = Integer.bitCount(t) ^ 0x7c6e825;
        // The low five bits of the mixed word set the shift and rotation applied to the constant
        // and to u.
        int shift = hashed & 0x1f;
        int v = 130476069 + ((130476069 >>> shift) + Integer.rotateLeft(u, shift));
        int w = t - (v ^ v);
        int branch = ((v | v) ^ v & 0x76) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch == 2) {
                    w -= Integer.reverse(v) ^ w;
                } else {
                    u ^= (seed | w) ^ w & 0xde ^ w * u;
                }
            }
        } else {
            u ^= u + u;
        }
        Integer.rotateLeft(w, u & 0x1f);
        int p = Integer.lowestOneBit(seed) ^ u ^ w - seed;
        int q = u ^ (w ^ w) - (Integer.reverse(seed) ^ p);
        // + binds before ^, so this is (rotateLeft(p, 9) + q) ^ w.
        return Integer.rotateLeft(p, 9) + q ^ w;
    }

    /**
     * Tallies the first 64 characters, read back to front, into 11 counters. The characters feed
     * acc and u, and each adds 1..4 to one counter.
     */
    public int[] charBuckets(String text) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 130476182;
        int mix = reverse ^ 0x7c6e896;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] buckets = new int[11];
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(length - 1 - idx);
            int t = acc - (Integer.lowestOneBit(seed) ^ state) ^ (state & 0x1fc ^ (state | state) ^ (Integer.reverse(state) ^ state));
            int u = t - mix + (seed + mix) * 835;
            acc = Integer.rotateLeft(mix, t & 0x1f) + ((u | u) ^ u & 0x11f);
            if (u - u <= ch) {
                acc = (Integer.reverse(mix) ^ mix) - (Integer.highestOneBit(ch) ^ u);
                u += ((mix | mix) ^ mix & 0x19c) - ch * u;
            } else {
                mix = (acc | ch) ^ acc & 0x33a;
            }
            state = u + (acc << (seed & 0x1f));
            // Non-negative index % 11 picks a slot from 0 to 10. The bump (mix & 3) + 1 is 1..4.
            buckets[((Integer.rotateLeft(state, 10) + mix ^ acc) & 0x7fffffff) % 11] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells, row by row. A branch on (t ^ state) & 3 picks one
     * update, and then a three-pass loop mixes u and t with right shifts by next (2, 1, 0).
     */
    public long mixIntMatrixRounds(int[][] matrix) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 130475561;
        int mix = reverse ^ 0x7c6e629;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = matrix[r][c];
                    int t = (state | acc) ^ state & 0xf8;
                    int rounds = 3;
                    // Branch 3 falls to the final else, which XORs acc with acc + state plus a bit
                    // of state and t.
                    int branch = (t ^ state) & 3;
                    if (branch != 0) {
                        if (branch == 1) {
                            t += t * acc + t * t;
                        } else if (branch == 2) {
                            state += (t + state) * 661;
                        } else if (branch != 3) {
                            acc -= Integer.lowestOneBit(seed) ^ acc;
                        } else {
                            acc ^= acc + state + (Integer.lowestOneBit(state) ^ t);
                        }
                    } else {
                        acc ^= seed + state;
                    }
                    int u = acc + (state - value - (t - value));
                    // rounds goes 3, 2, 1, and next (2, 1, 0) is the shift applied to u at each
                    // pass.
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        int sum = seed + state;
                        int either = t | state;
                        u ^= sum - (t & 0x3df ^ either);
                        t = t & 0x349 ^ either ^ u >> (next & 0x1f);
                        rounds = next;
                    }
                    mix = u - t - (u >> (u & 0x1f)) ^ t;
                    acc = u + ((state | state) ^ state & 0x247) + seed * mix;
                }
            }
        }
        return (long) (Integer.rotateLeft(state, 13) - mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Combines first, second and seed. The two arguments enter symmetrically through XOR, but
     * first also enters alone through u * first, the final branch and a rotation, so argument
     * order matters.
     */
    public int combineIntsAlt(int first, int second) {
        int t = second ^ first ^ seed;
        int u = Integer.reverseBytes(t) ^ 0x7c6e531;
        int v = 130475313 + u;
        int w = t + Integer.rotateRight(v, t & 0x1f);
        int p;
        // Signed comparison with wraparound. One arm rebuilds v as the difference of two rotations
        // of w; the other keeps v and forms p as w ^ (u - v).
        if (u * first > v) {
            v = Integer.rotateRight(w, seed & 0x1f) - Integer.rotateRight(w, u & 0x1f);
            p = w + v;
        } else {
            p = w ^ u - v;
        }
        int q = p - (Integer.reverse(seed) ^ u);
        // (q * v) & 3 is in 0..3. Value 0 replaces q, 1 rotates u into v, 2 XORs a masked term
        // into u, and 3 subtracts a rotation of q from u.
        int branch = q * v & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        u += v >> (q & 0x1f);
                    } else {
                        u -= Integer.rotateLeft(q, v & 0x1f);
                    }
                } else {
                    u ^= (seed | q) ^ q & 0x16f ^ (u ^ seed);
                }
            } else {
                v ^= Integer.rotateRight(u, first & 0x1f);
            }
        } else {
            q = u ^ first;
        }
        return Integer.rotateLeft(v, 21) ^ q ^ u;
    }

    /**
     * Buckets the first 32 values, read from index count - 1 down to 0, into keys 0..9 created on
     * first use. Each stored number is value ^ state, and state carries over, so identical values
     * can be stored as different numbers.
     */
    public Map<Integer, List<Integer>> bucketIntsByMod(int[] values) {
        int acc = seed;
        int state = 0x7c6e614 ^ Integer.reverse(acc);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = values[count - 1 - idx];
            int diff = acc - seed;
            state -= ((acc | seed) ^ acc & 0x10f) + (state + seed) * 477;
            int t = ((seed | diff) ^ diff & 0x107) + (acc >> (diff & 0x1f));
            int u = t - ((acc | t) ^ acc & 0x136 ^ (acc + acc) * 187);
            int rounds = 1;
            // Runs once, with rounds 1 and next 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (state - next == u) {
                    u ^= (seed | state) ^ state & 0x1f6;
                } else {
                    state ^= (seed + state) * 617 ^ acc - seed;
                }
                rounds = next;
            }
            int[] parts = new int[3];
            int v = u + (acc ^ u);
            // The value enters only through this rotation amount and through the stored value ^
            // state.
            parts[0] = Integer.rotateRight(acc, value & 0x1f);
            parts[1] = (seed | acc) ^ acc & 0x156;
            parts[2] = v - v;
            for (int p = 0; p < 3; p++) {
                v ^= (Integer.reverse(seed) ^ acc) - (state - parts[p]);
            }
            // Non-negative modulo 10 gives keys 0..9.
            int bucket = ((Integer.rotateLeft(v, 20) ^ acc ^ state) & 0x7fffffff) % 10;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(value ^ state);
        }
        return buckets;
    }

    /**
     * Combines first, second and seed. first also enters alone through product = first * u, so
     * swapping the arguments can change the result.
     */
    public int combineIntsLooped(int first, int second) {
        int t = second ^ first ^ seed;
        int bitCount = Integer.bitCount(t);
        int state = 130475484;
        int mix = bitCount ^ 0x7c6e5dc;
        int branch = (mix ^ mix) & 3;
        if (branch != 0) {
            if (branch != 1) {
                state = mix >> (first & 0x1f);
            }
        } else {
            t += (Integer.reverse(t) ^ t) - (mix ^ t);
        }
        int u = state - ((t | t) ^ t & 0x386);
        int product = first * u;
        for (int round = 0; round < 4; round++) {
            if ((u ^ u) != 31) {
                u += t + t;
            } else {
                u ^= (u | u) ^ u & 0xcd;
            }
        }
        int v = t ^ product;
        // + binds before ^, so this is v ^ (rotateLeft(u, 6) + (product + ((v | v) ^ (v &
        // 0x199)))).
        return v ^ Integer.rotateLeft(u, 6) + (product + ((v | v) ^ v & 0x199));
    }

    /**
     * Counts the first 32 items under keys made of the trimmed text plus a hex suffix of 0..1f.
     * The registers carry over between items, so the suffix of an item depends on the items before
     * it. A null item hashes as 0 and counts under the suffix alone.
     */
    public Map<String, Integer> countStringArray(String[] items) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 130475499;
        int mix = reverse ^ 0x7c6e5eb;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String item = items[idx];
            int hash;
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            int t = acc - (state - hash);
            int shift = hash & 0x1f;
            int rotateRight = Integer.rotateRight(t, shift);
            int u = rotateRight ^ ((mix | seed) ^ mix & 0x326);
            // & binds before ^, so the left side is t with the 0x1b3 bits cleared. Equality with u
            // picks how state is rebuilt.
            if (((t | t) ^ t & 0x1b3) == u) {
                int v = mix ^ seed ^ (u ^ hash);
                state = v + hash ^ Integer.rotateLeft(v, u & 0x1f) ^ u;
            } else {
                state = u ^ (t >> (u & 0x1f)) + (t + u);
            }
            acc = mix * mix - Integer.rotateLeft(state, shift);
            int branch = (mix ^ hash) & 3;
            int total = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        acc = (acc ^ state) - (state - state);
                    } else if (branch != 3) {
                        state -= Integer.rotateRight(acc, state & 0x1f);
                    } else {
                        state ^= state + mix;
                    }
                } else {
                    state ^= (mix + acc) * 651 - Integer.rotateLeft(mix, mix & 0x1f);
                }
            } else {
                mix += state >>> (seed & 0x1f) ^ state - acc;
            }
            String raw = items[idx];
            // The suffix is ((rotateLeft(state, 19) ^ acc ^ mix) & 0x1f) in hex, one or two
            // digits.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(state, 19) ^ acc ^ mix) & 0x1f);
            Integer previous = counts.get(key);
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(key, total);
        }
        return counts;
    }

    /**
     * Buckets the first 32 values, read back to front, into keys 0..11 created on first use. Each
     * stored number is value ^ mix, with mix carrying over between values.
     */
    public Map<Integer, List<Integer>> bucketIntsByHash(int[] values) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 130475296;
        int mix = reverseBytes ^ 0x7c6e520;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = values[count - 1 - idx];
            int t = acc + ((mix >>> (value & 0x1f)) - (state + state));
            acc = t - ((t | mix) ^ t & 0x211);
            int branch = mix + mix & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix = (mix + state) * 97 - (state + value) * 697;
                    } else {
                        mix = (seed | acc) ^ acc & 0x291;
                    }
                } else {
                    state = seed * mix;
                }
            } else {
                mix += (state ^ mix) - ((state | acc) ^ state & 0x58);
            }
            int u = state ^ mix + value + (acc ^ value);
            mix -= mix * mix - ((seed | u) ^ u & 0x286);
            state = u + (((u | u) ^ u & 0x19c) + (acc >> (acc & 0x1f)));
            // Clearing the sign bit keeps the key in 0..11 after % 12.
            int bucket = ((Integer.rotateLeft(state, 7) - mix ^ acc) & 0x7fffffff) % 12;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(value ^ mix);
        }
        return buckets;
    }

    /**
     * Tallies the first 64 characters, read back to front, into 14 counters, adding (u & 3) + 1,
     * that is 1..4, for each character.
     */
    public int[] stringBuckets(String text) {
        int acc = seed;
        Integer.reverse(acc);
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] buckets = new int[14];
        int state = 130475680;
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(length - 1 - idx);
            int t = Integer.rotateLeft(acc, seed & 0x1f) - (acc >> (state & 0x1f));
            int u = t ^ ch;
            acc ^= (acc << (ch & 0x1f)) - (Integer.reverse(acc) ^ t);
            // Signed test, so any negative product takes the second arm.
            if ((u + u) * 207 > 27) {
                u = (u + ch) * 157 + (Integer.lowestOneBit(t) ^ t);
                t = t + acc + (t - t);
            } else {
                acc ^= (u + acc) * 561 ^ t + ch;
            }
            int branch = ((u | seed) ^ u & 0x2c0) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch == 3) {
                            t ^= Integer.bitCount(ch);
                        } else {
                            acc ^= ch + u ^ (seed + acc) * 945;
                        }
                    } else {
                        acc ^= (acc | acc) ^ acc & 0x306;
                    }
                } else {
                    u ^= Integer.highestOneBit(seed);
                }
            } else {
                t ^= (t ^ seed) - (acc - seed);
            }
            state = u * t;
            // Non-negative index % 14 picks a slot from 0 to 13.
            buckets[((Integer.rotateLeft(state, 24) - u ^ acc) & 0x7fffffff) % 14] += (u & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes value with seed. A branch on a rotation of u picks one of four tweaks to state, v or u
     * before the final rotation.
     */
    public int mixIntRotated(int value) {
        int t = seed ^ value;
        int reverse = Integer.reverse(t);
        int state = 130475520;
        // value * C - seed * C is C * (value - seed) modulo 2^32, so equal value and seed cancel
        // in this term.
        int u = (reverse ^ 0x7c6e600) + value * 130475520 - seed * 130475520;
        int v = t + (t >> (t & 0x1f));
        int branch = Integer.rotateRight(u, v & 0x1f) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        state = 0x7c6e600 ^ Integer.rotateRight(130475520, 0);
                    } else {
                        v ^= (v + u) * 779 ^ (v + 130475520) * 595;
                    }
                } else {
                    u -= 130475520 * v + Integer.rotateLeft(v, seed & 0x1f);
                }
            } else {
                int square = v * v;
                state = 130475520 + (square + square);
            }
        } else {
            u ^= u + u;
        }
        // Rotating right by k and then left by 20 is a net left rotation by 20 - k. If v & 31 is
        // 20, state is used unrotated.
        return Integer.rotateLeft(Integer.rotateRight(state, v & 0x1f), 20) - u ^ v;
    }

    /**
     * Builds t and state from the arguments and seed, runs Euclid's algorithm on offset magnitudes
     * of first and second, and XORs the gcd with a word from u, state and t.
     */
    public long mixGcd(int first, int second) {
        int bitCount = Integer.bitCount(first ^ second ^ seed);
        int state = 130475671;
        int mix = bitCount ^ 0x7c6e697;
        int t = Integer.highestOneBit(first) ^ mix;
        int rounds = 2;
        // Runs twice, for rounds 2 and then 1. state is rotated by rounds when the signed test
        // fails.
        do {
            if ((Integer.reverseBytes(t) ^ state) <= 17) {
                t -= (mix ^ mix) - (mix - mix);
            } else {
                state ^= Integer.rotateRight(state, rounds & 0x1f);
            }
        } while (--rounds > 0);
        int u = mix ^ first;
        // Casting to long before abs turns first = Integer.MIN_VALUE into 2147483648. The + 1
        // offsets make both operands at least 1.
        long left = Math.abs((long) first) + (t & 0xff) + 1L;
        long right = Math.abs((long) second) + (state & 0xff) + 1L;
        // Euclid's algorithm on the two offset magnitudes
        while (true) {
            long previous = left;
            left = right;
            // When the new left is 0, previous holds the gcd. For 12 and 8, the loop ends with
            // previous = 4.
            if (left == 0L) {
                return previous ^ (u ^ (Integer.rotateLeft(state, 6) ^ t));
            }
            right = previous % left;
        }
    }

    /**
     * Combines first, second and seed. The branch depends only on first, so first enters both
     * through the XOR and alone.
     */
    public int combineIntsReversed(int first, int second) {
        int t = second ^ first ^ seed;
        int reverse = Integer.reverse(t);
        int state = 130475736;
        int mix = reverse ^ 0x7c6e6d8;
        int u = t - Integer.rotateLeft(mix, seed & 0x1f);
        int v = u + (u + 130475736 - mix * mix);
        // * binds before &, so this is ((first + C) * 723) & 3, with C the constant.
        int branch = (first + 130475736) * 723 & 3;
        if (branch != 0) {
            if (branch == 1) {
                state = 130475736 - (((seed | mix) ^ mix & 0x2ec) + (v ^ Integer.reverseBytes(130475736)));
            } else if (branch == 2) {
                mix ^= Integer.lowestOneBit(130475736) ^ 0x7c6e6d8 ^ Integer.rotateLeft(130475736, v & 0x1f);
            } else if (branch != 3) {
                mix += 130475736;
            } else {
                state = 0x7c6e6d8 ^ ((seed | v) ^ v & 0x24b);
            }
        } else {
            state = 0x7c6e6d8 ^ (130475736 + mix);
        }
        // - binds before ^, so the last term is rotateLeft(state, 31) - mix.
        return Integer.reverseBytes(state) ^ mix ^ (Integer.highestOneBit(seed) ^ mix) ^ Integer.rotateLeft(state, 31) - mix;
    }

    /**
     * Maps the first 32 ints to ints. mix, state and acc carry over between elements, and each
     * output is (rotateLeft(state, 9) - mix) ^ acc.
     */
    public int[] mixIntArray(int[] values) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 130475498;
        int mix = reverse ^ 0x7c6e5ea;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // >>>= fills with zeros, so a nonzero shift leaves mix non-negative until the later
            // subtractions.
            mix >>>= mix & 0x1f;
            int t = acc ^ acc + mix + (mix + mix);
            for (int round = 0; round < 4; round++) {
                // Signed comparison of state - seed with the round number 0..3.
                if (state - seed <= round) {
                    state = (mix | mix) ^ mix & 0x13;
                } else {
                    t = (t >>> (state & 0x1f)) - (t + mix);
                }
            }
            for (int round = 0; round < 2; round++) {
                mix -= (state + t) * 281;
            }
            acc = t ^ (mix ^ mix);
            out[idx] = Integer.rotateLeft(state, 9) - mix ^ acc;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read back to front, into an array of parts. A part closes
     * when bits 1 and 2 of the end word are both zero (mask 6).
     */
    public String[] splitWords(String text) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 130475946;
        int mix = reverseBytes ^ 0x7c6e7aa;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(length - 1 - idx);
            int branch = (state + mix) * 573 & 3;
            if (branch != 0) {
                if (branch == 1) {
                    // mix -= mix - seed + (mix - ch) leaves mix = seed - mix + ch.
                    mix -= mix - seed + (mix - ch);
                } else {
                    state += (acc ^ mix) + (acc >>> (ch & 0x1f));
                }
            } else {
                state = Integer.rotateRight(state, seed & 0x1f);
                state += acc << (mix & 0x1f);
            }
            state ^= (acc ^ mix) - (acc - acc);
            int t = acc - (mix - state ^ state + ch);
            mix -= (t << (seed & 0x1f)) + (mix << (state & 0x1f));
            acc = t + ((t | t) ^ t & 0xfc);
            builder.append(ch);
            if (((Integer.rotateLeft(state, 19) + mix ^ acc) & 6) == 0) {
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
     * Scales each of the first 32 doubles by a derived factor and divides by |mix| + 1. Only the
     * low 32 bits of each value's bit pattern feed the registers.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 130476170;
        int mix = reverseBytes ^ 0x7c6e88a;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        // The factor is positive and finite and the divisor is at least 1, so NaN stays NaN, an
        // infinity keeps its sign, and zero stays zero.
        for (int idx = 0; idx < count; idx++) {
            // The int cast keeps the low 32 bits of the IEEE 754 pattern, which are all zero for
            // values such as 1.0 or 2.0.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            Integer.rotateLeft(mix, state & 0x1f);
            for (int round = 0; round < 2; round++) {
                acc += state << (mix & 0x1f);
            }
            int t = state - (state * bits - ((acc | state) ^ acc & 0x29c));
            int u = t + (t << (t & 0x1f));
            mix ^= bits;
            int v = u + ((u + bits) * 7 - (u - seed));
            state = v ^ v + mix;
            int branch = bits * state & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state += ((mix | acc) ^ mix & 0x73) - seed * acc;
                    } else {
                        mix += state - state;
                    }
                } else {
                    mix += state + mix - (seed + state);
                }
            } else {
                state += acc - acc;
            }
            // scale by a factor in 1..128 and divide by the magnitude of the mix
            out[idx] = values[idx] * (((Integer.rotateLeft(state, 16) - mix ^ acc) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells, row by row. The cell value is added into state, and
     * a three-pass loop either XORs acc or subtracts acc from mix.
     */
    public long mixIntMatrixCompare(int[][] matrix) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 130475871;
        int mix = reverseBytes ^ 0x7c6e75f;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = matrix[r][c];
                    int t = mix ^ (state + mix ^ ((mix | seed) ^ mix & 0x1e9));
                    int u = state - seed;
                    int shift = t & 0x1f;
                    state += (state << shift) + (value + state);
                    mix = t + (Integer.rotateLeft(t, shift) ^ seed * t);
                    acc = u + (state + state) * 75;
                    int rounds = 3;
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        // The first arm runs only when state - seed equals mix exactly; otherwise
                        // mix drops by acc on that pass.
                        if (state - seed == mix) {
                            acc ^= (Integer.lowestOneBit(seed) ^ acc) - (Integer.bitCount(mix) ^ state);
                        } else {
                            mix -= acc;
                        }
                        rounds = next;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(state, 30) - mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Hashes the first 64 characters, read back to front, starting from key XORed with seed.
     */
    public int hashStringReversed(String text, int key) {
        int acc = key ^ seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 130475861;
        int mix = reverseBytes ^ 0x7c6e755;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(length - 1 - idx);
            // Unsigned shift of acc by the character's low five bits, compared with mix.
            // Inequality rotates state into itself and acc; equality doubles mix and adds ch.
            if (acc >>> (ch & 0x1f) != mix) {
                int shift = mix & 0x1f;
                state += Integer.rotateRight(state, shift);
                acc = Integer.rotateRight(state, shift);
            } else {
                mix += mix + ch;
            }
            acc -= (mix | acc) ^ mix & 0x11 ^ (state + state) * 603;
            state ^= mix * ch;
            int t = mix ^ mix - mix - (Integer.bitCount(ch) ^ mix);
            mix = t & 0x48 ^ (t | state);
        }
        // Returns rotateLeft(state, 2) ^ acc ^ mix as an int.
        return Integer.rotateLeft(state, 2) ^ acc ^ mix;
    }

    /**
     * Rekeys entries with the prefix, the key text and a hex suffix. The key's hashCode feeds acc
     * and mix, and the registers carry over between entries.
     */
    public Map<String, String> prefixMapKeysMixed(Map<String, String> map, String prefix) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 130475749;
        int mix = reverseBytes ^ 0x7c6e6e5;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            acc ^= (acc ^ state) + (acc ^ hashCode);
            state += mix ^ seed;
            int t = mix ^ ((state | acc) ^ state & 0x34d) - (state + mix);
            // Branches 1 and 2 change acc, while 0 and 3 leave it as it is.
            int branch = acc >>> (t & 0x1f) & 3;
            if (branch != 1) {
                if (branch == 2) {
                    acc ^= state - t - (state - state);
                }
            } else {
                acc ^= acc + state ^ (state ^ seed);
            }
            mix = (state ^ seed) - (hashCode + state);
            // Three rounds, each pulling rotations and shifts of mix and state out of state, then
            // folding masked state into acc.
            for (int round = 0; round < 3; round++) {
                state -= Integer.rotateLeft(mix, acc & 0x1f) + (state << (state & 0x1f));
                acc ^= ((seed | state) ^ state & 0x2fe) - Integer.rotateRight(state, mix & 0x1f);
            }
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(state, 19) + mix ^ acc), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Maps the first 32 ints. t and state go through three rounds before the value enters through
     * its byte reversal.
     */
    public int[] mixIntArrayAlt(int[] values) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 130475333;
        int mix = bitCount ^ 0x7c6e545;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int t = acc - Integer.rotateRight(mix, state & 0x1f);
            for (int round = 0; round < 3; round++) {
                state ^= (t ^ state) - ((state | state) ^ state & 0x2c3);
                t ^= Integer.rotateLeft(state, round & 0x1f);
            }
            // The two t terms cancel, so u is the byte-reversed value. For example, 0x01020304
            // becomes 0x04030201.
            int u = t ^ (Integer.reverseBytes(value) ^ t);
            int zero = u ^ u;
            int v;
            if (zero > u) {
                v = zero - (state - state) + ((mix >>> (value & 0x1f)) + (mix >> (mix & 0x1f)));
            } else {
                v = (mix >> (seed & 0x1f)) + (mix - seed);
            }
            acc = u - ((u | v) ^ u & 0x286);
            state = ((seed | acc) ^ acc & 0x366) + v;
            out[idx] = Integer.rotateLeft(state, 11) ^ acc ^ mix;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in reading order, into an array of parts. A part closes when
     * the low three bits of the end word are all zero.
     */
    public String[] splitLines(String text) {
        int reverse = Integer.reverse(seed);
        int state = 130475396;
        int mix = reverse ^ 0x7c6e584;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(idx);
            int t = state + state ^ (state ^ ch);
            int passes = 2;
            int rounds = 2;
            // The do-while runs twice (rounds 2, 1), each pass rebuilding or XORing t.
            do {
                if (((t | t) ^ t & 0x263) <= rounds) {
                    t ^= state * seed - (Integer.highestOneBit(seed) ^ mix);
                } else {
                    t = state * mix - (mix >> (mix & 0x1f));
                }
            } while (--rounds > 0);
            state = state + (t + state) * 67 - (Integer.bitCount(mix) ^ t);
            // passes goes 2, 1, and each pass either resets mix or subtracts mix - state from t.
            while (true) {
                int next = passes - 1;
                if (passes <= 0) {
                    break;
                }
                if (mix >>> (mix & 0x1f) > state) {
                    mix = Integer.rotateRight(state, state & 0x1f) + (Integer.highestOneBit(seed) ^ t);
                } else {
                    t -= mix - state;
                }
                passes = next;
            }
            builder.append(ch);
            if (((Integer.rotateLeft(state, 26) ^ t ^ mix) & 7) == 0) {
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
     * Hashes up to 16 rows of up to 16 cells, row by row. The value sets an unsigned shift of mix
     * when state is rebuilt.
     */
    public long mixIntMatrixTwice(int[][] matrix) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 130475996;
        int mix = reverse ^ 0x7c6e7dc;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = matrix[r][c];
                    int t = state ^ ((mix | mix) ^ mix & 0x3aa);
                    for (int round = 0; round < 2; round++) {
                        // acc - acc - r is -r, so each pass sets acc to the negation of acc
                        // rotated right by its own low five bits.
                        acc = acc - acc - Integer.rotateRight(acc, acc & 0x1f);
                        mix -= Integer.highestOneBit(round) ^ t;
                    }
                    acc += Integer.bitCount(acc) ^ acc;
                    state = t - (mix >>> (value & 0x1f) ^ (Integer.reverse(acc) ^ mix));
                }
            }
        }
        return (long) (Integer.rotateLeft(state, 7) ^ acc ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Encodes the first 64 characters, in reading order, as characters in 32..95. The character
     * sets a shift of acc and enters acc and state through popcount and top bit.
     */
    public String encodeToTextAlt(String text) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 130475376;
        int mix = bitCount ^ 0x7c6e570;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(idx);
            int t = acc ^ (state - acc ^ acc >>> (ch & 0x1f));
            // << binds tighter than ^, so the conditional's result is shifted left by state & 31
            // before it is XORed with t.
            int u = t
                    ^ ((state ^ state) < 16 ? ((mix ^ mix - state) + t) * 33 : mix - (Integer.highestOneBit(mix) ^ t)) << (state & 0x1f);
            mix = u ^ seed;
            acc = u + (Integer.rotateLeft(mix, seed & 0x1f) ^ (Integer.bitCount(ch) ^ u));
            state -= (Integer.highestOneBit(ch) ^ mix) + ((state | state) ^ state & 0x232);
            builder.append((char) (((Integer.rotateLeft(state, 3) - mix ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Hashes the first 64 characters, read back to front, starting from key XORed with seed.
     */
    public int hashStringShifted(String text, int key) {
        int acc = key ^ seed;
        int mix = Integer.reverse(acc) ^ 0x7c6e8c1;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(length - 1 - idx);
            Integer.bitCount(seed);
            for (int round = 0; round < 3; round++) {}
            // acc << (ch & 31) lets the character's low five bits set the shift.
            int t = (130476225 + seed) * 7 + (acc << (ch & 0x1f));
            int branch = ((seed | acc) ^ acc & 0x30c) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc += (ch ^ 0x7c6e8c1) + (0x7c6e8c1 ^ acc);
                } else {
                    t -= Integer.rotateLeft(130476225, t & 0x1f);
                }
            } else {
                t -= Integer.reverse(t) ^ t;
            }
            mix = t - (acc << 1 ^ ((t | t) ^ t & 0x303));
            acc -= mix - 130476225 - (acc << (acc & 0x1f));
        }
        // + binds before ^, so this is (rotateLeft(C, 15) + mix) ^ acc, with C the constant.
        return Integer.rotateLeft(130476225, 15) + mix ^ acc;
    }

    /**
     * Maps the first 32 bytes, starting from key XORed with seed. Each byte enters t
     * sign-extended.
     */
    public byte[] mixBytesAlt(byte[] data, int key) {
        int acc = key ^ seed;
        int bitCount = Integer.bitCount(acc);
        int state = 130476217;
        int mix = bitCount ^ 0x7c6e8b9;
        int length;
        if (data == null) {
            length = 0;
        } else {
            length = Math.min(data.length, 32);
        }
        byte[] out = new byte[length];
        for (int idx = 0; idx < length; idx++) {
            byte b = data[idx];
            int rounds = 3;
            do {
                // acc - seed == acc holds exactly when seed is 0, so with a nonzero seed all three
                // passes add a rotation of mix.
                if (acc - seed == acc) {
                    acc ^= state - seed - (seed ^ mix);
                } else {
                    acc += Integer.rotateLeft(mix, state & 0x1f);
                }
            } while (--rounds > 0);
            for (int round = 0; round < 3; round++) {
                state ^= acc * mix ^ state << (acc & 0x1f);
            }
            mix += (state + state) * 911 - (state + acc) * 989;
            // b is sign-extended, so bytes 0x80..0xff subtract as -128..-1.
            int t = state - (b + acc + (acc + acc) * 13);
            state = t ^ (t + acc) * 771;
            out[idx] = (byte) (Integer.rotateLeft(state, 2) - mix ^ acc);
        }
        return out;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells. Each row is read right to left, from index
     * min(length, 16) - 1 down to 0, and null rows are skipped.
     */
    public long mixIntMatrixBackward(int[][] matrix) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 130475379;
        int mix = bitCount ^ 0x7c6e573;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // For a row of length 20 this reads indexes 15 down to 0.
                    int value = matrix[r][cols - 1 - c];
                    int t = mix - (acc - mix - (state + state));
                    int u = Integer.reverse(state) ^ t ^ state;
                    int v = ((u | u) ^ u & 0x24a) + t;
                    int w = Integer.lowestOneBit(value) ^ v;
                    int valueShift = value & 0x1f;
                    state = u ^ (w ^ u >>> valueShift);
                    int shift = t & 0x1f;
                    acc = v + (state >>> shift);
                    mix = Integer.rotateLeft(t, shift) - (acc >> valueShift);
                    int rounds = 2;
                    // Two passes (rounds 2, 1), each pulling seed out of state and mixing a byte
                    // reversal of acc back into acc.
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        state -= seed + state;
                        acc ^= (Integer.reverseBytes(acc) ^ mix) - (seed + state);
                        rounds = next;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(state, 24) ^ acc ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Maps the first 32 ints. Each value enters only as the rotation amount of mix (its low five
     * bits), so values that agree in those bits have the same effect.
     */
    public int[] mixIntArrayRotated(int[] values) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 130476106;
        int mix = reverseBytes ^ 0x7c6e84a;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            mix += Integer.rotateLeft(mix, values[idx] & 0x1f) + (seed + mix) * 717;
            int t = Integer.rotateLeft(acc, state & 0x1f) - (mix - acc);
            for (int round = 0; round < 2; round++) {
                // Signed test of acc-shifted t against the round number 0 or 1.
                if (t << (acc & 0x1f) >= round) {
                    t ^= acc ^ mix;
                } else {
                    t -= mix - round - ((mix | round) ^ mix & 0x338);
                }
            }
            acc = Integer.reverse(mix) ^ mix;
            state = t - (t + acc) - Integer.rotateRight(mix, acc & 0x1f);
            out[idx] = Integer.rotateLeft(state, 23) + mix ^ acc;
        }
        return out;
    }

    /**
     * Tallies the first 64 characters, read back to front, into 3 slots, adding (state & 3) + 1,
     * that is 1..4, for each character.
     */
    public int[] stringSlotsReversed(String text) {
        int acc = seed;
        int state = Integer.reverse(acc) ^ 0x7c6e786;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] slots = new int[3];
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(length - 1 - idx);
            int rounds = 4;
            // The do-while runs four times. The character's low five bits choose the rotation of
            // the constant.
            do {
                acc = acc + (state - seed ^ Integer.rotateRight(130475910, ch & 0x1f))
                        - Integer.rotateRight(130475910, seed & 0x1f);
            } while (--rounds > 0);
            int t = state ^ Integer.rotateLeft(acc, 6) - 2038686;
            state = t - (0x7c6e786 ^ t ^ (Integer.reverse(t) ^ 0x7c6e786));
            acc *= 130475910;
            slots[((Integer.rotateLeft(130475910, 10) + state ^ acc) & 0x7fffffff) % 3] += (state & 3) + 1;
        }
        return slots;
    }

    /**
     * Hashes the first 64 characters, read back to front, starting from key XORed with seed.
     */
    public int hashStringBranched(String text, int key) {
        int acc = key ^ seed;
        int bitCount = Integer.bitCount(acc);
        int state = 130476026;
        int mix = bitCount ^ 0x7c6e7fa;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(length - 1 - idx);
            int t = state + (state ^ acc);
            mix = (t | seed) ^ t & 0x74 ^ (acc ^ seed);
            int branch = acc >>> (mix & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    // Branch 3 XORs acc with t shifted by acc's bits; branch 2 combines a byte
                    // reversal of acc with acc * ch.
                    mix = branch != 2 ? acc ^ mix ^ t >>> (acc & 0x1f) ^ mix : Integer.reverseBytes(acc) ^ t ^ acc * ch;
                } else {
                    t += (t + acc) * 25 + (seed + mix) * 309;
                }
            } else {
                acc -= Integer.reverseBytes(seed) ^ mix;
            }
            state = t ^ (ch ^ acc ^ t + acc);
        }
        return Integer.rotateLeft(state, 1) + mix ^ acc;
    }

    /**
     * Rekeys entries with the prefix, the key text and a hex suffix from state, which carries over
     * between entries. The key's hashCode sets acc's rotation and enters state through its bit
     * reversal.
     */
    public Map<String, String> prefixMapKeysConstant(Map<String, String> map, String prefix) {
        int acc = seed;
        int state = Integer.reverseBytes(acc) ^ 0x7c6e818;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int t = state - ((state >>> (seed & 0x1f)) + Integer.rotateLeft(acc, hashCode & 0x1f));
            int rounds = 3;
            // Three rounds, each squaring acc into itself and subtracting a mixed shift of the new
            // word.
            do {
                int u = acc + (acc * acc ^ acc << (t & 0x1f));
                int shift = u & 0x1f;
                acc = u - (u >> shift ^ u >>> shift);
            } while (--rounds > 0);
            state = t + (acc ^ Integer.reverse(hashCode));
            // acc is reset to seed + C after every entry, so from the second entry on, the rounds
            // start from the same acc and only state carries history.
            acc = seed + 130476056;
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(130476056, 18) ^ acc ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Maps the first 32 bytes, starting from key XORed with seed. Each byte enters u
     * sign-extended, and a branch on (mix + state) & 3 tweaks one register.
     */
    public byte[] mixBytesBranched(byte[] data, int key) {
        int acc = key ^ seed;
        int bitCount = Integer.bitCount(acc);
        int state = 130475390;
        int mix = bitCount ^ 0x7c6e57e;
        int length;
        if (data == null) {
            length = 0;
        } else {
            length = Math.min(data.length, 32);
        }
        byte[] out = new byte[length];
        for (int idx = 0; idx < length; idx++) {
            byte b = data[idx];
            int t = state ^ seed;
            int u = acc ^ ((mix | t) ^ mix & 0x1a3) - (t + b);
            state = t ^ u >>> (t & 0x1f);
            int branch = mix + state & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        u += b ^ u;
                    } else {
                        state = Integer.lowestOneBit(state) ^ u;
                    }
                } else {
                    mix -= mix << (state & 0x1f) ^ mix >>> (u & 0x1f);
                }
            } else {
                state -= mix - state + ((u | u) ^ u & 0x29c);
            }
            // Equality test. When it holds, u is replaced by state shifted by its own low bits;
            // otherwise mix absorbs a rotation and a shift of state.
            if (((seed | u) ^ u & 0x3b) == state) {
                u = state << (state & 0x1f);
            } else {
                mix += Integer.rotateRight(state, 1) - (state >> 1);
            }
            acc = u - (Integer.reverse(seed) ^ mix);
            out[idx] = (byte) (Integer.rotateLeft(state, 2) + mix ^ acc);
        }
        return out;
    }

    /**
     * Tallies the first 64 characters, in reading order, into 3 slots, adding (mix & 3) + 1, that
     * is 1..4, for each character.
     */
    public int[] stringHashSlots(String text) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 130475381;
        int mix = reverseBytes ^ 0x7c6e575;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] slots = new int[3];
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(idx);
            int t = acc - (Integer.rotateRight(acc, acc & 0x1f) - (seed ^ state));
            int u = t ^ state * t;
            // The character enters only through its highest set bit, so characters with the same
            // top bit behave alike here.
            int branch = (Integer.highestOneBit(ch) ^ u) & 3;
            if (branch != 0) {
                if (branch == 1) {
                    int low = Integer.lowestOneBit(mix) ^ state;
                    mix = Integer.rotateRight(mix, mix & 0x1f) ^ low;
                } else if (branch != 2) {
                    u += mix + state;
                } else {
                    state += mix - u ^ mix >> (state & 0x1f);
                }
            } else {
                state += mix + state;
            }
            acc = u - ((Integer.reverse(seed) ^ state) - Integer.rotateRight(u, mix & 0x1f));
            slots[((Integer.rotateLeft(state, 22) + mix ^ acc) & 0x7fffffff) % 3] += (mix & 3) + 1;
        }
        return slots;
    }

    /**
     * Splits the first 64 characters, in reading order, into an array of parts. A part closes when
     * bit 2 of the end word is zero.
     */
    public String[] splitSegments(String text) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 130476249;
        int mix = reverseBytes ^ 0x7c6e8d9;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(idx);
            int t = acc - ((acc ^ mix) + (state - ch));
            // mix -= mix - t leaves mix equal to t.
            mix -= mix - t;
            if ((mix + ch) * 39 > t) {
                acc = t ^ state << (mix & 0x1f);
                state += acc >> (state & 0x1f) ^ acc - acc;
            } else {
                acc = t ^ Integer.rotateRight(t, mix & 0x1f);
            }
            Integer.rotateLeft(state, seed & 0x1f);
            for (int round = 0; round < 3; round++) {
                state += Integer.reverseBytes(mix) ^ mix;
            }
            state += Integer.rotateLeft(mix, mix & 0x1f);
            builder.append(ch);
            if (((Integer.rotateLeft(state, 20) + mix ^ acc) & 4) == 0) {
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
     * Rekeys entries with the prefix, the key text and a hex suffix from state, mix and acc, which
     * carry over between entries.
     */
    public Map<String, String> prefixMapKeysShifted(Map<String, String> map, String prefix) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 130475885;
        int mix = reverseBytes ^ 0x7c6e76d;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int t = acc ^ Integer.rotateRight(acc, mix & 0x1f);
            state ^= state ^ state;
            mix -= state * mix + (t >>> (mix & 0x1f));
            int product = t * mix;
            int u = product + product;
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The key's hashCode enters only through its popcount, so for the same register
                // state two keys whose hashCodes have equal bit counts give the same suffix.
                u ^= mix * u ^ (Integer.bitCount(hashCode) ^ u);
                state = u >> (seed & 0x1f);
                rounds = next;
            }
            int v = (u + mix) * 413;
            acc = v ^ v << (v & 0x1f);
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(state, 26) - mix ^ acc), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Mixes value with seed through two rounds on t and u, a branch on a signed product, and a
     * final combination that reads value again through its top bit and popcount.
     */
    public int mixIntLooped(int value) {
        int t = seed ^ value;
        int u = Integer.bitCount(t) ^ 0x7c6e6a9;
        for (int round = 0; round < 2; round++) {
            u ^= 130475689 >>> (t & 0x1f) ^ (Integer.bitCount(seed) ^ 0x7c6e6a9);
            t += Integer.reverse(t) ^ 0x7c6e6a9;
        }
        int v;
        // Signed test, so any negative product takes the first arm.
        if (130475689 * u < 25) {
            int product = t * 130475689;
            int shift = u & 0x1f;
            v = Integer.rotateLeft(130475689 + (product - product), shift) + (t << shift);
        } else {
            v = Integer.rotateLeft(130475689, t & 0x1f) ^ t - 130475689;
        }
        int w = t - v;
        int p = w ^ (Integer.highestOneBit(value) ^ w);
        int q = (Integer.bitCount(value) ^ p) + (u + value);
        int z = u + (u - u + ((value | u) ^ u & 0x130));
        // Precedence groups this as ((z + q) * 593 - (z - seed)) ^ z ^ (p ^ rotateLeft(q, 11)).
        return (z + q) * 593 - (z - seed) ^ z ^ (p ^ Integer.rotateLeft(q, 11));
    }

    /**
     * Counts the first 32 items under keys made of the trimmed text plus a hex suffix of 0..1f.
     * The hash of each item feeds t, and the registers carry over between items.
     */
    public Map<String, Integer> countStringsHashed(String[] items) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 130475484;
        int mix = bitCount ^ 0x7c6e5dc;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String item = items[idx];
            // A null item hashes as 0 here, and below it gives an empty base string.
            int t = acc ^ ((item == null ? 0 : item.hashCode()) ^ mix);
            int u = mix - (t + state);
            acc = t + (((t | seed) ^ t & 0xd5) - (u + state));
            int v;
            if ((state + state) * 165 != acc) {
                state += (seed | state) ^ state & 0x1a5;
                v = Integer.rotateLeft(u, state & 0x1f) - (acc - state);
            } else {
                v = (u + acc) * 273 + (Integer.highestOneBit(state) ^ u);
            }
            mix = u ^ v;
            String raw = items[idx];
            // + binds before ^, so the suffix is ((rotateLeft(state, 28) + mix) ^ acc) & 0x1f, in
            // 0..1f.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(state, 28) + mix ^ acc) & 0x1f);
            Integer previous = counts.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(key, total);
        }
        return counts;
    }
}
