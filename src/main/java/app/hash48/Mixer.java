package app.hash48;

import app.hash11.IntHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Mixer: a catalog of deterministic mixing and derivation helpers over ints, longs, strings, arrays and maps.
 */
public final class Mixer {
	/**
	 * Every method mixes this field into its result. It is public and mutable, so reassigning it
	 * changes every later output. Methods that take their own seed parameter shadow it and reach
	 * the field as this.seed.
	 */
	public int seed = 970346;
	public final long salt;

	public Mixer() {
		salt = 809008596L;
	}

	public int mixInt(int a) {
		IntHasher fold = new IntHasher();
		int folded = fold.foldInt(a);
		int x = seed ^ folded;
		int acc = Integer.bitCount(x) ^ 0x30387f3d;
		int scaled = 809008957 + 809008957 * x;
		int mix = acc + scaled - (x ^ Integer.reverse(x));
		// x ^ x is always 0, so zero is 0 here. Every term built from it (the shift by zero & 31,
		// mix * zero, its bit count and its rotation) adds nothing.
		int zero = scaled ^ scaled;
		// This loop runs exactly once, with remaining = 0.
		for (int round = 1; round > 0; round--) {
			int remaining = round - 1;
			acc = (mix >> (zero & 31)) + (mix ^ remaining) ^ mix * zero - (acc ^ folded);
		}
		int out = mix + (seed + zero + (Integer.bitCount(zero) ^ acc));
		for (int i = 0; i < 2; i++) {
			acc = zero + acc - (acc ^ Integer.reverse(acc));
		}
		return Integer.rotateLeft(zero, 26) + acc ^ out;
	}

	public long mixPair(int a, int b) {
		int x = a ^ b ^ seed;
		int y = 0x3038801c ^ Integer.reverseBytes(x);
		// shift is 0..31. Java masks an int shift count to the same five bits, and rotations
		// accept any distance.
		int shift = a & 31;
		int z = y - (y >> shift ^ (Integer.highestOneBit(y) ^ y));
		int acc = z - (((x | z) ^ x & 0x131) + (x ^ a));
		int mix = x + (1618018360 + x + x) * 525;
		int state = seed;
		int sq = (mix ^ state) + mix * mix;
		// The & 3 limits the selector to 0..3, so default covers both 2 and 3.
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
		// Widening to long before Math.abs keeps Integer.MIN_VALUE positive (it becomes
		// 2147483648). Adding the masked byte plus 1 makes m1 and m2 both at least 1, so the loop
		// below starts with a nonzero divisor.
		long m1 = Math.abs((long) a) + (hi & 0xff) + 1L;
		long m2 = Math.abs((long) b) + (sq & 0xff) + 1L;
		// This is Euclid's gcd, and it always ends with m1 >= 1. For example, m1 = 12 and m2 = 8
		// gives 12 % 8 = 4, then 8 % 4 = 0, leaving m1 = 4.
		while (m2 != 0) {
			long t = m1 % m2;
			m1 = m2;
			m2 = t;
		}
		return m1 ^ (hi ^ Integer.rotateLeft(sq, 6) - lo);
	}

	public int hashString(String s, int seed) {
		// Here seed is the parameter; the field is this.seed.
		int x = seed ^ this.seed;
		int acc = 809008828;
		int mix = Integer.bitCount(x) ^ 0x30387ebc;

		String text = s == null ? "" : s;
		int n = Math.min(text.length(), 64);

		for (int i = 0; i < n; i++) {
			// This walks the first 64 characters from the last one read back to the first.
			// Characters past index 63 never affect the hash.
			char c = text.charAt(n - 1 - i);
			int step = x ^ acc + x + x * x;
			int spread = mix + ((acc << (c & 31)) + (Integer.lowestOneBit(c) ^ mix));
			int pivot = step - (acc - step - (acc + acc));
			acc *= pivot;
			int probe = spread ^ acc;
			int tail;
			if (probe == pivot) {
				pivot = Integer.highestOneBit(this.seed) ^ acc;
				tail = probe - (spread ^ pivot);
			} else {
				tail = Integer.lowestOneBit(spread) ^ acc;
			}
			x = pivot - tail;
			mix = spread + (x * x + c * spread);
		}

		return Integer.rotateLeft(acc, 18) - mix ^ x;
	}

	/**
	 * Builds a new map whose keys are prefix + key + a hex suffix and whose values pass through
	 * String.valueOf. Insertion order follows the input's iteration order. A null map gives an
	 * empty map, and a null prefix counts as empty.
	 */
	public Map<String, String> hashMapKeys(Map<String, String> m, String prefix) {
		int state = seed;
		int acc = 809009477;
		int skip = Integer.reverse(state) ^ 0x30388145;
		Map<String, String> out = new LinkedHashMap<>();
		if (m == null) {
			return out;
		}
		String pfx = prefix == null ? "" : prefix;

		// State carries from one entry to the next, so each derived key depends on the map's
		// iteration order, not only on its own key.
		for (Map.Entry<String, String> entry : m.entrySet()) {
			// String.valueOf turns a null key into "null" before hashCode is called. Values go
			// through String.valueOf the same way.
			String k = String.valueOf(entry.getKey());
			int n = k.hashCode();
			int idx = n & 31;

			skip ^= Integer.rotateRight(skip, idx);
			if (((state | skip) ^ state & 0xb0) >= skip) {
				int amount = skip & 31;
				Integer.rotateRight(state, amount);
				Integer.rotateLeft(acc, amount);
			}

			// mode takes only the low two bits, so it is in 0..3.
			int mode = n * acc & 3;
			if (mode != 0) {
				if (mode != 1) {
					Integer.rotateRight(skip, idx);
				} else {
					skip = skip + skip ^ skip;
				}
			}

			int mix = (seed | acc) ^ acc & 0xe9;
			acc += Integer.rotateLeft(acc, acc & 31) + ((mix | skip) ^ mix & 0x2ab);
			state = mix + skip;

			// Integer.toHexString gives 1 to 8 unsigned lowercase digits with no padding, so
			// prefix + key + suffix can coincide for different keys. For example, key "a" with
			// suffix "1f" matches key "a1" with suffix "f". The later put then replaces the
			// earlier entry.
			String key = pfx + k + Integer.toHexString(Integer.rotateLeft(acc, 22) + skip ^ state);
			out.put(key, String.valueOf(entry.getValue()));
		}
		return out;
	}

	public long hashLongs(long[] values) {
		int state = seed;
		int acc = 809008635;
		int skip = Integer.bitCount(state) ^ 0x30387dfb;
		// A null array gives zero iterations, and only the first 32 values are read.
		int len = values == null ? 0 : Math.min(values.length, 32);
		for (int i = 0; i < len; i++) {
			long v = values[i];
			// This folds the 64-bit value into 32 bits by XORing its halves, so both halves
			// influence hi.
			int hi = (int) (v ^ v >>> 32);
			int shift = state & 31;
			int mix;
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
			state = merged - ((merged | 1) ^ merged & 0x3a);
			acc -= Integer.rotateRight(state, hi & 31) - (state + step);
			skip = step ^ (Integer.lowestOneBit(step) ^ step) + hi * step;
		}
		// Because << and & bind tighter than ^, this is (high word << 32) ^ (acc & 0xffffffffL).
		// The top 32 bits come from the mixed expression and the low 32 bits are acc
		// zero-extended. Without the mask, a negative acc would sign-extend and invert the whole
		// high word. Every other long packed in this class uses the same layout.
		return (long) (Integer.rotateLeft(acc, 1) ^ state ^ skip) << 32 ^ acc & 0xffffffffL;
	}

	public List<String> splitString(String s) {
		int skip = Integer.reverse(seed) ^ 0x30387f3d;
		String text = s == null ? "" : s;
		int n = Math.min(text.length(), 64);
		List<String> chunks = new ArrayList<>();
		StringBuilder current = new StringBuilder();

		for (int i = 0; i < n; i++) {
			char c = text.charAt(n - 1 - i);
			int state = seed;
			int selector = skip * state + 809008957 * state;
			Integer.rotateLeft(809008957, state & 31);
			Integer.reverse(skip);
			for (int j = 0; j < 4; j++) {
				skip ^= ((skip | selector) ^ skip & 0x41) + (selector + selector) * 597;
			}
			skip -= 0x30387f3d ^ skip;

			int flip = seed * 809008957;

			current.append(c);

			int metric = Integer.rotateLeft(809008957, 14) ^ flip ^ skip;
			// Each character is appended before the flush check, so no chunk is ever empty. Joined
			// together, the chunks give the first 64 characters in reverse order.
			boolean flush = (metric & 2) == 0;
			if (flush) {
				chunks.add(current.toString());
				current = new StringBuilder();
			}
		}

		// The trailing partial chunk is kept only when it is non-empty, so a null or empty string
		// gives an empty list.
		if (current.length() > 0) {
			chunks.add(current.toString());
		}
		return chunks;
	}

	public Map<Integer, List<Integer>> bucketByModulo(int[] values) {
		int seedLocal = seed;
		int skip = 809009574;
		int gate = Integer.reverse(seedLocal) ^ 0x303881a6;
		int len = values == null ? 0 : Math.min(values.length, 32);
		Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

		for (int i = 0; i < len; i++) {
			int v = values[i];

			for (int j = 0; j < 2; j++) {
				// + binds tighter than <<, so the whole sum is shifted, not just the parenthesised
				// term.
				seedLocal = seedLocal + (((skip | skip) ^ skip & 0xa6) - (this.seed + skip)) << (skip & 31);
			}

			int step = skip + ((gate ^ skip) - Integer.rotateRight(gate, this.seed & 31));
			int mix = ((gate | seedLocal) ^ gate & 0x3ae) + Integer.rotateRight(gate, v & 31);
			skip = step - (seedLocal + step);

			for (int j = 0; j < 2; j++) {
				mix -= (seedLocal + seedLocal) * 779 ^ seedLocal >>> (mix & 31);
			}

			gate = mix - (skip * v + (seedLocal ^ seedLocal));

			// Clearing the sign bit keeps h non-negative, so h % 12 is always in 0..11. Without
			// the mask, % could produce a negative key.
			int h = (Integer.rotateLeft(skip, 13) ^ seedLocal ^ gate) & 0x7fffffff;
			int key = h % 12;
			List<Integer> bucket = buckets.get(key);
			if (bucket == null) {
				bucket = new ArrayList<>();
				buckets.put(key, bucket);
			}
			// This stores v ^ gate, not v itself. Buckets appear in the order their key first
			// occurs, and keys never produced are absent.
			bucket.add(v ^ gate);
		}

		return buckets;
	}

	public List<Long> generateLongs(int count) {
		// count is folded into the starting state, so generateLongs(3) is not a prefix of
		// generateLongs(5). A count above 64 still seeds with its full value but yields 64
		// entries.
		int seedLocal = this.seed ^ count;
		int skip = 809009264;
		int gate = Integer.reverse(seedLocal) ^ 0x30388070;
		List<Long> out = new ArrayList<>();
		// This clamps n to 0..64, so a zero or negative count returns an empty list.
		int n = Math.min(64, Math.max(0, count));
		for (int i = 0; i < n; i++) {
			int selector = gate ^ (seedLocal + skip) * 509;
			if (selector - skip <= seedLocal) {
				gate = selector - (Integer.reverse(i) ^ skip ^ seed * skip);
			} else {
				gate = selector + (skip + skip);
			}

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

			out.add((long) (Integer.rotateLeft(skip, 21) - gate ^ seedLocal) << 32 ^ skip & 0xffffffffL);
		}
		return out;
	}

	public long hashMatrix(int[][] matrix) {
		int seedLocal = seed;
		int skip = 809009253;
		int gate = Integer.reverse(seedLocal) ^ 0x30388065;
		// Only the first 16 rows are read, and below that only the first 16 columns of each row.
		int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
		for (int r = 0; r < rows; r++) {
			int[] row = matrix[r];
			// A null row is skipped without touching the state, so it hashes the same as an empty
			// row.
			if (row == null) {
				continue;
			}
			int cols = Math.min(row.length, 16);
			for (int c = 0; c < cols; c++) {
				// Columns are read right to left within the first 16, and rows may differ in
				// length.
				int v = matrix[r][cols - 1 - c];

				if ((gate + gate) * 873 <= seedLocal) {
					seedLocal >>>= seed & 31;
				} else {
					seedLocal -= (skip + skip) * 805 + Integer.rotateLeft(gate, seedLocal & 31);
				}

				int mix = gate >>> (seed & 31) ^ (Integer.reverseBytes(gate) ^ seedLocal);
				for (int i = 0; i < 3; i++) {
					gate ^= gate ^ v ^ (Integer.highestOneBit(gate) ^ seedLocal);
					seedLocal += seed;
				}

				gate += seedLocal + gate - (Integer.lowestOneBit(mix) ^ gate);
				skip = mix - (seedLocal - seedLocal);
			}
		}

		return (long) (Integer.rotateLeft(skip, 11) - gate ^ seedLocal) << 32 ^ skip & 0xffffffffL;
	}

	public int[] countBuckets(String s) {
		int acc = seed;
		int skip = 809009103;
		int x = Integer.reverseBytes(acc) ^ 0x30387fcf;
		String text = s == null ? "" : s;
		int n = Math.min(text.length(), 64);
		int[] counts = new int[11];

		for (int i = 0; i < n; i++) {
			char c = text.charAt(n - 1 - i);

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

			// The mask keeps idx non-negative, so idx % 11 always falls in 0..10.
			int idx = (Integer.rotateLeft(skip, 12) + x ^ acc) & 0x7fffffff;
			// Each character adds 1 to 4, so the counts sum to between n and 4n. For example, 10
			// characters give a total of 10 to 40.
			counts[idx % 11] += (x & 0x3) + 1;
		}

		return counts;
	}

	public int mixBits(int a) {
		int x = seed ^ a;
		int acc = 0x30388163 ^ Integer.bitCount(x);
		int high = Integer.highestOneBit(x) ^ acc;
		int mix = high - acc;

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

		return Integer.rotateLeft(high, 11) - acc ^ mix;
	}

	public List<Long> generateLongList(int count) {
		// count seeds the state, so lists for different counts are unrelated rather than prefixes
		// of one another.
		int x = seed ^ count;
		int acc = 809009089;
		int skip = Integer.reverse(x) ^ 0x30387fc1;
		List<Long> out = new ArrayList<>();
		int n = Math.min(64, Math.max(0, count));
		for (int i = 0; i < n; i++) {
			// rev counts down from n - 1 to 0, so each entry depends on the total n as well as on
			// i.
			int rev = n - 1 - i;
			int mixed = seed ^ x;
			int shift = rev & 31;
			int step = skip ^ mixed - Integer.rotateLeft(acc, shift);
			if (Integer.rotateLeft(acc, x & 31) <= x) {
				skip = step ^ (x + x) * 857;
				acc = (acc + rev) * 879 ^ (seed + skip) * 753;
			} else {
				skip = step - (step * rev - (Integer.lowestOneBit(x) ^ acc));
			}

			int next = x + ((rev ^ skip) + Integer.rotateRight(acc, shift));
			x = (Integer.highestOneBit(next) ^ acc) + (next - next);
			out.add((long) (Integer.rotateLeft(acc, 6) - skip ^ x) << 32 ^ acc & 0xffffffffL);
		}
		return out;
	}

	public int combineInts(int a, int b) {
		int x = b ^ a ^ seed;
		int acc = 809009568;
		int mix = Integer.bitCount(x) ^ 0x303881a0;

		// mode takes the low two bits of the product, so it is 0..3.
		int mode = mix * x & 3;
		if (mode != 0) {
			if (mode != 1) {
				if (mode == 2) {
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
		// step - step is always 0, so this test is true exactly when a is nonzero. Only a == 0
		// takes the else branch.
		if (step - step != a) {
			x = step * state + ((mix | step) ^ mix & 0xc5);
		} else {
			step -= step + x - (mix + step) * 689;
		}

		int spread = step - (mix + step ^ (mix + mix) * 527);
		int cross = x ^ (x + mix) * 665;
		int tail = mix - ((state + mix) * 233 ^ (mix + spread) * 657);

		return (Integer.highestOneBit(a) ^ tail) + (spread + cross) * 899 ^ cross ^ Integer.rotateLeft(spread, 11) ^ tail;
	}

	public long hashLongArray(long[] values) {
		int state = seed;
		int acc = 809008901;
		int skip = Integer.reverse(state) ^ 0x30387f05;
		int n = values == null ? 0 : Math.min(values.length, 32);
		for (int i = 0; i < n; i++) {
			// This reads the first 32 values from the last one back to the first.
			long v = values[n - 1 - i];
			int hi = (int) (v ^ v >>> 32);
			int mix = skip ^ acc * skip;
			int base = this.seed;
			int step = state + (acc ^ base);
			state = (step << (step & 31)) - acc * mix;
			// Unsigned shift then & 3 gives a selector in 0..3.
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

			for (int j = 0; j < 4; j++) {
				if ((mix ^ acc) < mix) {
					acc += state * state ^ Integer.rotateRight(acc, hi & 31);
				} else {
					mix = acc * acc;
				}
			}

			skip = state - this.seed;
		}

		return (long) (Integer.rotateLeft(acc, 10) - skip ^ state) << 32 ^ acc & 0xffffffffL;
	}

	public int mixWithKey(int value, int key) {
		int x = key ^ value ^ seed;

		int n = 3;
		int skip = 0x30388108 ^ Integer.reverseBytes(x);
		while (n-- > 0) {
			// skip ^ (h ^ skip) equals h, so every pass leaves skip at
			// Integer.highestOneBit(value). For example, 12 gives 8, 0 gives 0, and any negative
			// value gives Integer.MIN_VALUE.
			skip ^= Integer.highestOneBit(value) ^ skip;
			x -= Integer.rotateLeft(skip, x & 31);
		}

		Integer.rotateRight(skip, seed & 31);
		int gate = skip - 1266085824;
		return Integer.rotateLeft(809009416 + (Integer.reverse(value) ^ gate), 5) - gate ^ 809009416 * value;
	}

	public int[] histogramChars(String s) {
		int acc = seed;
		int gate = 809008948;
		int skip = Integer.reverseBytes(acc) ^ 0x30387f34;
		String text = s == null ? "" : s;
		int n = Math.min(text.length(), 64);
		int[] counts = new int[12];

		for (int i = 0; i < n; i++) {
			char c = text.charAt(i);

			int selector = gate ^ (gate ^ gate) + (acc >>> (acc & 31));
			int offset = seed + selector;
			int shift = c & 31;
			int hi = skip ^ offset + (acc >> shift);

			for (int j = 3; j >= 0; j--) {
				acc += (selector + selector) * 179 - (acc ^ acc);
				hi ^= Integer.lowestOneBit(j) ^ acc;
			}

			skip = hi + ((Integer.reverseBytes(selector) ^ hi) + (Integer.reverse(hi) ^ selector));
			int lo = skip + skip;
			if (lo < 10) {
				int bump = selector + ((Integer.bitCount(acc) ^ selector) + lo * 739);
				selector = bump ^ bump ^ (Integer.highestOneBit(c) ^ acc);
			} else {
				acc ^= Integer.rotateLeft(selector, acc & 31) + ((seed | selector) ^ selector & 0x174);
			}

			int step = selector ^ (acc >> shift ^ (skip + acc) * 57);
			gate = step + (acc + step);

			// The mask keeps idx non-negative, so idx % 12 is in 0..11.
			int idx = (Integer.rotateLeft(gate, 6) + skip ^ acc) & 0x7fffffff;
			// Each character adds 1 to 4 to one of the 12 slots.
			counts[idx % 12] += (skip & 0x3) + 1;
		}

		return counts;
	}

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
			if (gate - gate >= c) {
				int shifted = gate - Integer.rotateLeft(seedLocal, base & 31);
				turn = shifted - Integer.rotateRight(seedLocal, shifted & 31);
			} else {
				turn = Integer.rotateRight(seedLocal, selector & 31);
			}

			gate = turn - turn * seedLocal;
			skip = seedLocal * seedLocal;

			current.append(c);

			int metric = Integer.rotateLeft(skip, 23) + gate ^ seedLocal;
			// Only bit 0 of metric decides a boundary. The chunks, joined, are the first 64
			// characters reversed.
			boolean flush = (metric & 1) == 0;
			if (flush) {
				chunks.add(current.toString());
				current = new StringBuilder();
			}
		}

		if (current.length() > 0) {
			chunks.add(current.toString());
		}

		// Returns a new array sized exactly to the chunk count.
		return chunks.toArray(new String[chunks.size()]);
	}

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

			for (int j = 2; j > 0; j--) {
				if (skip + skip < acc) {
					acc += Integer.rotateRight(gate, gate & 31);
				} else {
					skip += gate + j;
				}
			}

			int selector = acc + (seed + gate) * 759;
			skip += selector << (skip & 31);
			gate -= (gate + gate) * 903 - (skip ^ selector);
			acc = selector + (selector - c ^ (skip ^ c));
			// The & 7 gives 0..7, and only 0 ends a chunk. Chunks keep the original character
			// order.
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

	public int mixSeeded(int value, int seed) {
		// seed is the parameter, while this.seed below is the field.
		int acc = seed ^ value ^ this.seed;

		int skip = 809008704;
		int gate = Integer.bitCount(acc) ^ 0x30387e40;
		int base = gate - (acc + gate);
		int spread = (base + base) * 781 - (this.seed + base);
		int lo = base - (Integer.lowestOneBit(809008704) ^ spread);
		int x = spread + ((spread ^ value) + (lo + value));

		int state = this.seed;
		if (lo << (state & 31) > value) {
			int shift = value & 31;
			skip = 809008704 + (state * x ^ x << shift);
			lo = (lo << shift) - Integer.rotateLeft(skip, lo & 31);
		} else {
			x -= (Integer.reverse(809008704) ^ lo) - (lo << (x & 31));
		}

		return Integer.rotateLeft(skip, 26) - lo ^ x;
	}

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
			deltas[3] = (acc | c) ^ acc & 0x3ae;

			for (int d : deltas) {
				y ^= (Integer.lowestOneBit(y) ^ gate) - (d + y);
			}

			int skip = acc - (Integer.reverseBytes(seed) ^ acc ^ seed * y);
			int shift = skip & 31;
			gate ^= Integer.rotateLeft(gate, shift) - (skip >> shift);
			y ^= Integer.rotateLeft(skip, y & 31);
			acc = skip ^ skip * y + (Integer.reverse(skip) ^ gate);

			for (int j = 0; j < 3; j++) {
				acc ^= (acc | gate) ^ acc & 0x10f ^ Integer.rotateLeft(y, c & 31);
				y -= Integer.lowestOneBit(y) ^ gate;
			}

			current.append(c);

			int check = Integer.rotateLeft(acc, 26) - gate ^ y;
			// A chunk ends whenever bit 0 of check is clear. The chunks concatenate to the
			// reversed first 64 characters.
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

	public int scramble(int a) {
		int acc = seed ^ a;
		int bits = Integer.bitCount(acc) ^ 0x30387fa1;
		int skip = bits - (acc * 809009057 + (809009057 + bits) * 601);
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
			y ^= y << (gate & 31);
		}
		}
		return Integer.rotateLeft(gate, 26) ^ acc ^ y;
	}

	public int[] transformInts(int[] values) {
		int acc = seed;
		int x = 809008996;
		int skip = Integer.reverseBytes(acc) ^ 0x30387f64;
		int len = values == null ? 0 : Math.min(values.length, 32);
		// The output length is min(values.length, 32): later elements are dropped, and null gives
		// an empty array.
		int[] out = new int[len];
		for (int i = 0; i < len; i++) {
			int v = values[i];

			for (int j = 0; j < 4; j++) {
				acc += (acc | acc) ^ acc & 0x2a5;
				skip += acc * x + (skip << (skip & 31));
			}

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

	public int[] transformIntsAlt(int[] values) {
		int seedLocal = this.seed;
		int acc = 809009338;
		int gate = Integer.reverse(seedLocal) ^ 0x303880ba;
		int len = values == null ? 0 : Math.min(values.length, 32);
		// One output per input element among the first 32.
		int[] out = new int[len];
		for (int i = 0; i < len; i++) {
			int v = values[i];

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
			seedLocal = step + (Integer.reverseBytes(v) ^ step);

			gate = skip + (seedLocal * acc ^ ((acc | skip) ^ acc & 0x1b2));
			out[i] = Integer.rotateLeft(acc, 12) - gate ^ seedLocal;
		}
		return out;
	}

	/**
	 * Derives one int per input element (the first 32 only), then sorts those derived values. The
	 * result does not hold the input values, and the input array is only read.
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
				// buf holds at most 32 entries, so the quadratic scan stays small. descending only
				// flips the comparison.
				if (descending ? buf[j] > buf[pick] : buf[j] < buf[pick]) {
					pick = j;
				}
			}
			int tmp = buf[i];
			buf[i] = buf[pick];
			buf[pick] = tmp;
		}

		return buf;
	}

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
			y = x - ((gate + skip) * 971 ^ sum);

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

	public String scrambleString(String s) {
		int acc = seed;
		int gate = 809008625;
		int skip = Integer.reverseBytes(acc) ^ 0x30387df1;
		String text = s == null ? "" : s;
		int n = Math.min(text.length(), 64);
		StringBuilder out = new StringBuilder();

		for (int i = 0; i < n; i++) {
			char c = text.charAt(i);

			for (int j = 0; j < 2; j++) {
				skip ^= skip * skip;
				acc ^= gate ^ skip;
			}

			gate = gate - acc - skip * c;
			int step = skip - (c ^ acc ^ Integer.rotateRight(skip, gate & 31));
			int spread = step + (this.seed + step) * 543;
			skip = spread - (spread ^ spread);
			acc ^= Integer.reverse(gate) ^ gate ^ skip - this.seed;

			int e = Integer.rotateLeft(gate, 29) ^ acc ^ skip;
			// e & 0x3f is 0..63, so every output character lies between space and underscore
			// (32..95). The output length is min(length, 64).
			out.append((char) ((e & 0x3f) + 32));
		}

		return out.toString();
	}

	/**
	 * Same contract as hashMapKeys, with a different derivation of the hex suffix.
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
				// This holds exactly when this.seed is nonzero, and that does not change inside
				// the loop.
				if ((skip ^ current) != skip) {
					z ^= mix - current;
				} else {
					mix = (Integer.reverseBytes(mix) ^ mix) - (mix >> (this.seed & 31));
				}
			}
			int p = ((skip | skip) ^ skip & 0x295) - (z >> (z & 31));
			int scaled = skip - skip * idx;
			int base = this.seed;
			skip = scaled + (scaled + base ^ z >> (p & 31));
			acc = p ^ base + z - (z - idx);
			String key = pfx + k + Integer.toHexString(Integer.rotateLeft(z, 28) + skip ^ acc);
			out.put(key, String.valueOf(e.getValue()));
		}
		return out;
	}

	public List<Long> generateHashes(int count) {
		int acc = seed ^ count;
		int lo = 809009418;
		int skip = Integer.bitCount(acc) ^ 0x3038810a;
		List<Long> out = new ArrayList<>();
		int n = Math.min(64, Math.max(0, count));
		for (int i = 0; i < n; i++) {
			// sel counts down from n - 1, so every entry depends on n, not just on its position.
			int sel = n - 1 - i;

			for (int j = 0; j < 4; j++) {
				skip += (skip | skip) ^ skip & 0x339 ^ (Integer.highestOneBit(seed) ^ lo);
				acc += skip - acc + acc * skip;
			}

			int t = Integer.rotateLeft(acc, sel & 31);
			int u = Integer.rotateLeft(skip, t & 31) - Integer.rotateRight(t, skip & 31);

			for (int j = 0; j < 2; j++) {
				u = (skip + acc) * 643;
				acc += skip + u;
			}

			lo = (acc + u) * 625 ^ u;
			out.add((long) (Integer.rotateLeft(lo, 11) + skip ^ acc) << 32 ^ lo & 0xffffffffL);
		}
		return out;
	}

	public int findIndex(int[] values, int target) {
		// target also seeds acc, so the sequence compared against target changes with target
		// itself.
		int acc = seed ^ target;
		int skip = 809009078;
		int gate = Integer.reverseBytes(acc) ^ 0x30387fb6;
		int len = values == null ? 0 : Math.min(values.length, 32);
		int found = -1;
		for (int i = 0; i < len; i++) {
			int v = values[i];

			for (int j = 0; j < 3; j++) {
				int base = this.seed;
				if (acc >>> (base & 31) >= 28) {
					skip += (acc + v) * 977;
				} else {
					acc -= ((gate | skip) ^ gate & 0x1d9) - base * acc;
				}
			}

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
			// There is no break, so a later match overwrites an earlier one. The result is the
			// last matching index among the first 32, or -1 when there is none or the array is
			// null or empty.
			if (mix == target) {
				found = i;
			}
		}
		return found;
	}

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

			y >>= gate & 31;
			gate -= (Integer.reverseBytes(gate) ^ gate) - (skip - skip);
			long bits = (long) (Integer.rotateLeft(y, 11) + gate ^ skip) << 32 ^ y & 0xffffffffL;
			// cum subtracts each packed value, so out[i] is minus the sum of packed values 0..i,
			// wrapping on long overflow.
			cum -= bits;
			out[i] = cum;
		}
		return out;
	}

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

			for (int j = 0; j < 3; j++) {
				int mix = (seed | acc) ^ acc & 0x392;
				acc = Integer.lowestOneBit(acc) ^ skip ^ mix;
				gate -= seed * skip - (skip >>> (gate & 31));
			}

			current.append(ch);

			// The & 5 flushes only when bits 0 and 2 are both clear.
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
			for (int d : deltas) {
				skip += (skip >> (d & 31)) - gate * skip;
			}
			int base = this.seed;
			int y = gate - (skip - base + (acc - base));
			int mix = y - (Integer.rotateLeft(skip, y & 31) + (acc + skip));
			gate = mix ^ mix << (v & 31);
			int x = acc ^ skip - v - ((acc | v) ^ acc & 0x38b);
			skip += x;
			acc = x - (((v | skip) ^ skip & 0x172) + (Integer.highestOneBit(skip) ^ gate));
			// A later match overwrites an earlier one, so this returns the last matching index or
			// -1.
			if ((Integer.rotateLeft(skip, 9) ^ acc ^ gate) == target) {
				found = i;
			}
		}
		return found;
	}

	public int hashSeeded(String s, int seed) {
		// seed is the parameter; every later use reads the field through this.seed.
		int acc = seed ^ this.seed;
		int skip = 809008991;
		int gate = Integer.bitCount(acc) ^ 0x30387f5f;
		String text = s == null ? "" : s;
		int n = Math.min(text.length(), 64);

		for (int i = 0; i < n; i++) {
			char c = text.charAt(i);

			for (int j = 2; j > 0; j--) {
				// gate + gate is always even, so it can equal j only on the pass where j is 2.
				if (gate + gate == j) {
					skip += acc ^ gate;
				} else {
					int base = this.seed;
					skip ^= gate + base - ((base | acc) ^ acc & 0xea);
				}
			}

			// - binds tighter than &, so this switches on the low two bits of skip - acc.
			switch (skip - acc & 0x3) {
			case 0 -> {
				skip -= (gate + acc) * 323;
			}
			case 1 -> {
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

		return Integer.rotateLeft(skip, 7) - gate ^ acc;
	}

	public byte[] transformBytes(byte[] values, int seed) {
		// The parameter seed shadows the field only in this line.
		int acc = seed ^ this.seed;
		int x = 809009322;
		int skip = Integer.bitCount(acc) ^ 0x303880aa;
		int len = values == null ? 0 : Math.min(values.length, 32);
		byte[] out = new byte[len];
		for (int i = 0; i < len; i++) {
			// byte is signed, so values of 0x80 and above enter the arithmetic as negatives (0xFF
			// becomes -1).
			byte v = values[i];
			int y = skip ^ acc - acc + (acc & 0x2e7 ^ (acc | skip));
			x ^= y >>> (this.seed & 31);
			acc = (x | v) ^ x & 0x1ac ^ (y + v) * 879;
			skip = y ^ x - v + ((acc | y) ^ acc & 0x119);
			for (int round = 4; round > 0; round--) {
				int base = this.seed;
				if (((acc | base) ^ acc & 0x1b9) < acc) {
					acc += base + skip;
				} else {
					skip ^= Integer.rotateRight(acc, round & 31);
				}
			}
			// The cast keeps only the low 8 bits of the mixed int.
			out[i] = (byte) (Integer.rotateLeft(x, 20) + skip ^ acc);
		}
		return out;
	}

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
				if (x - seed >= remaining) {
					skip = skip & 0x3a2 ^ (skip | x);
				} else {
					x += Integer.reverseBytes(remaining) ^ acc ^ (acc ^ skip);
				}
			}

			// The output character is in 32..95, one per input position among the first 64.
			out.append((char) (((Integer.rotateLeft(x, 22) - skip ^ acc) & 0x3f) + 32));
		}

		return out.toString();
	}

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
			if (Integer.rotateRight(skip, mix & 31) > skip) {
				mix ^= seed + mix ^ mix * skip;
				next = Integer.lowestOneBit(mix) ^ x;
			} else {
				next = skip + skip ^ Integer.rotateRight(mix, v & 31);
			}

			x ^= next;

			for (int j = 0; j < 3; j++) {
				x -= Integer.bitCount(x) ^ mix;
			}

			int shift = mix & 31;
			skip ^= skip * v + Integer.rotateRight(mix, shift);
			int spread = (v + mix) * 127 - Integer.rotateRight(mix, shift) + x;
			acc = spread + skip ^ spread;

			// The last match wins, and the result stays -1 if nothing matches.
			if ((Integer.rotateLeft(x, 3) - skip ^ acc) == target) {
				idx = i;
			}
		}
		return idx;
	}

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
			acc ^= (v | state) ^ state & 0x14 ^ Integer.rotateLeft(acc, product & 31);
			int mix = acc * acc ^ product;
			Integer.bitCount(state);
			Integer.rotateLeft(acc, seed & 31);
			for (int j = 0; j < 4; j++) {
				acc = state * mix + (mix - seed);
			}
			// This is a running sum of the packed values, and it wraps on long overflow.
			running += (long) (Integer.rotateLeft(mix, 8) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
			out[i] = running;
		}
		return out;
	}

	public int hashStringSeed(String s, int seed) {
		// seed here is the parameter, combined with the field.
		int x = seed ^ this.seed;
		int acc = 809009437;
		int skip = Integer.bitCount(x) ^ 0x3038811d;

		String text = s == null ? "" : s;
		int n = Math.min(text.length(), 64);

		for (int i = 0; i < n; i++) {
			text.charAt(n - 1 - i);
			int hi = acc ^ ((acc | x) ^ acc & 0xb4) + (x >> (x & 31));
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

		return Integer.rotateLeft(acc, 26) ^ x ^ skip;
	}

	/**
	 * Same contract as hashMapKeys: the prefix plus the original key plus a derived hex suffix.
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
			skip = gate << (seed & 31) ^ Integer.rotateRight(x, idx & 31);
			acc = x + (idx + x - (x >> (seed & 31)));
			int shift = acc & 31;
			gate -= skip << shift;
			Integer.rotateLeft(gate, shift);

			for (int j = 0; j < 2; j++) {
				acc += (skip | acc) ^ skip & 0x2b2;
			}

			String key = pfx + k + Integer.toHexString(Integer.rotateLeft(gate, 17) ^ acc ^ skip);
			out.put(key, String.valueOf(e.getValue()));
		}
		return out;
	}

	public byte[] transformBytesAlt(byte[] values, int seed) {
		int acc = seed ^ this.seed;
		int x = 809009338;
		int skip = Integer.reverse(acc) ^ 0x303880ba;
		int len = values == null ? 0 : Math.min(values.length, 32);
		byte[] out = new byte[len];
		for (int i = 0; i < len; i++) {
			// Widening the byte sign-extends it, so 0x80..0xFF arrive as -128..-1.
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
			int step = skip ^ x >>> (x & 31);
			int mix = this.seed ^ x;
			int shift = acc & 31;
			int y = x ^ (mix ^ Integer.rotateLeft(acc, shift));
			x = y - (y >> (y & 31));
			skip = (step ^ x << shift) + (x + x);
			out[i] = (byte) (Integer.rotateLeft(x, 3) ^ acc ^ skip);
		}
		return out;
	}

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
				int turned = Integer.rotateRight(acc, c & 31) - ((acc | acc) ^ acc & 0xc5);
				x = turned ^ (turned + turned ^ (seed + mix) * 453);
			}

			skip = mix - (acc << (acc & 31) ^ mix - seed);
			// This maps each step into the printable range 32..95.
			out.append((char) (((Integer.rotateLeft(x, 28) + skip ^ acc) & 0x3f) + 32));
		}

		return out.toString();
	}

	public long mixLongs(long[] values) {
		int acc = seed;
		int x = 809009175;
		int skip = Integer.reverse(acc) ^ 0x30388017;
		int len = values == null ? 0 : Math.min(values.length, 32);
		for (int i = 0; i < len; i++) {
			long v = values[i];
			// This folds both 32-bit halves of v into hi.
			int hi = (int) (v ^ v >>> 32);
			int sum = acc + skip;
			int y = sum ^ Integer.reverse(sum);
			int step = (x ^ y) - (x + x) * 699 ^ x;
			acc = y + step;
			skip = y + Integer.rotateLeft(step, y & 31);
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
			x = (Integer.rotateLeft(acc, step & 31) ^ (Integer.lowestOneBit(hi) ^ skip))
					- (Integer.rotateRight(skip, skip & 31) - (acc - acc));
		}
		return (long) (Integer.rotateLeft(x, 6) + skip ^ acc) << 32 ^ x & 0xffffffffL;
	}

	/**
	 * Same contract as hashMapKeys, including null handling and the possibility of suffix
	 * collisions.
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
			if (((y | skip) ^ y & 0x1b5) == x) {
				z = y - ((x + idx) * 405 ^ ((base | y) ^ y & 0x37c));
				x = z - idx;
			} else {
				z = y * skip;
			}
			int w = skip ^ ((x | skip) ^ x & 0x240) - (z + z) * 327;
			int shift = z & 31;
			acc = z ^ (x >> shift) - (x >>> shift);
			x -= Integer.reverse(acc) ^ acc ^ acc >>> (x & 31);
			skip = w ^ w - this.seed;
			String key = pfx + k + Integer.toHexString(Integer.rotateLeft(x, 27) - skip ^ acc);
			out.put(key, String.valueOf(e.getValue()));
		}
		return out;
	}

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
				skip += primeA << (skip & 31) == x ? x >>> (c & 31) ^ (skip ^ skip)
						: (primeA ^ j) - Integer.rotateRight(x, primeA & 31);
			}

			int shift = primeA & 31;
			gate = x + (Integer.rotateRight(skip, shift) + Integer.rotateLeft(skip, shift));
			current.append(c);
			// A boundary needs both bit 0 and bit 2 clear.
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
	 * Derives one int per element (the first 32), then insertion-sorts the derived values in the
	 * requested direction.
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
			// The strict comparison stops at equal values, so equal entries keep their relative
			// order.
			while (j >= 0 && (descending ? buf[j] < key : buf[j] > key)) {
				buf[j + 1] = buf[j];
				j--;
			}
			buf[j + 1] = key;
		}

		return buf;
	}
}
