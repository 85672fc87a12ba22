/*
 * Seeded, deterministic mixing functions that turn ints, pairs of ints, arrays, matrices and
 * strings into ints, longs, scaled doubles, bytes, strings of characters from 32 to 95, chunk
 * lists or bucket counts. Each method starts from the instance seed and its own starting words,
 * then steps through its input with XOR, add, multiply, shift, rotate and bit-reverse operations,
 * carrying its mixing words from element to element so each output depends on everything read
 * before it. Null arrays and strings count as empty, and only a capped prefix is read: 16 matrix
 * rows of 16 entries, 32 array elements or 64 characters. The seed is the only state shared
 * between methods; no method writes it or calls another, so results repeat for the same seed and
 * arguments, and calls may come in any order. Several pair methods end by running Euclid's
 * algorithm on operands built from the inputs and folding the result with the mixing words.
 */
package app.hash76;

import app.hash124.MixHasher;
import java.util.ArrayList;
import java.util.List;

/**
 * Seeded mixing functions over ints, longs, arrays and strings.
 * Inputs are capped in length (16, 32 or 64 elements) before mixing.
 */
public final class Scrambler {
	/**
	 * Read by every method, often more than once per call, so a change made while a call runs can
	 * mix old and new seed values in one result.
	 */
	public int seed;
	public final long magic;

	/**
	 * Fixed defaults, so fresh instances give identical outputs until seed is reassigned.
	 */
	public Scrambler() {
		this.seed = 665082;
		this.magic = 163504739L;
	}

	public int mixSingle(int value) {
		int mixed = value ^ this.seed;
		int h = Integer.reverseBytes(mixed) ^ 0x9bee5d5;
		int tmp = h * 163505621 - (h - 163505621);
		int aux = h - (h ^ mixed);

		// The shift applies before the signed comparison, and the distance uses the low five bits
		// of aux; a shifted value that turns negative takes the else branch.
		if (tmp << (aux & 0x1f) > 6) {
			aux += (tmp + aux) * 205;
		}
		else {
			int rotated = Integer.rotateRight(tmp, tmp & 0x1f);
			tmp = Integer.lowestOneBit(aux) ^ mixed ^ rotated;
		}

		// The inner rotation distance comes from the seed's low five bits, and the outer rotation
		// is fixed at 23 before mixed and aux are XORed back in.
		return mixed ^ Integer.rotateLeft(tmp + Integer.rotateLeft(tmp, this.seed & 0x1f), 23) ^ aux;
	}

	public int mixWithHelper(int value) {
		// A new helper is built on every call, so nothing from this class carries over between
		// calls through it.
		MixHasher helper = new MixHasher();
		int base = helper.mixRound(value);
		int mixed = base ^ this.seed;
		Integer.reverse(mixed);

		int rounds = 2;
		while (rounds-- > 0) {
		}

		int zero = mixed - mixed;
		Integer.lowestOneBit(zero);
		// mixed - mixed is 0 for any mixed, so mixed * zero is 0 and h equals mixed.
		int h = mixed ^ mixed * zero;
		// & binds tighter than ^, so this is (h | seed) XOR (h & 0x3dd), minus h shifted by the
		// seed's low five bits.
		int spread = ((h | this.seed) ^ h & 0x3dd) - (h << (this.seed & 0x1f));

		return h ^ Integer.rotateLeft(zero - ((spread | spread) ^ spread & 0x33c), 18) - spread;
	}

	public int mixPair(int value, int value2) {
		int mixed = value ^ value2 ^ this.seed;
		int reversed = Integer.reverse(mixed);
		int acc = 163505020;
		int key = reversed ^ 0x9bee37c;

		int round = 2;
		// Runs twice, with round at 2 and then 1; each pass updates either mixed or key, never
		// both.
		do {
			if ((Integer.bitCount(key) ^ 0x9bee37c) <= round) {
				mixed = 163505020 + mixed + Integer.rotateLeft(mixed, this.seed & 0x1f);
			}
			else {
				key ^= (mixed >> (mixed & 0x1f)) - (this.seed + 163505020);
			}
		} while (--round > 0);

		int spread = mixed + (mixed >> (this.seed & 0x1f));

		for (int left = 3; left-- > 0; ) {
			int step = acc - ((this.seed ^ key) - (acc + spread));
			acc = step ^ (step ^ left);
		}

		int tail = acc - ((this.seed | spread) ^ spread & 0x39d);

		// Subtraction binds tighter than XOR, so the difference is formed before the XOR with the
		// rotated tail.
		return spread ^ Integer.rotateLeft(tail ^ Integer.rotateLeft(tail, tail & 0x1f) - (tail - spread), 14) ^ key;
	}

	/**
	 * Mixes both inputs with the seed, then returns the gcd of two operands derived from the
	 * inputs, XORed with the mixed words.
	 */
	public long mixPairLong(int value, int value2) {
		int mixed = value ^ value2 ^ this.seed;
		int key = Integer.reverseBytes(mixed) ^ 0x9bee285;
		int h0 = mixed - (key * key ^ key >>> (mixed & 0x1f));
		int x1 = 163504773 - (1608194329 + (Integer.reverseBytes(value) ^ 0x9bee285));
		int h1 = h0 ^ ((h0 | value) ^ h0 & 0xd2);

		// Three passes; the unsigned shift by h1's own low five bits is compared, signed, against
		// x1 to choose the update.
		for (int round = 3; round > 0; round--) {
			if (h1 >>> (h1 & 0x1f) >= x1) {
				h1 -= (this.seed ^ h1) + x1 * h1;
			}
			else {
				h1 += x1 * key;
			}
		}
		int x2 = x1 + (x1 + h1);
		int h2 = key ^ x2 + x2;

		// Widening before Math.abs keeps Integer.MIN_VALUE positive as 2147483648, and adding the
		// masked byte plus 1 puts each operand in 1 to 2147483904, so the first remainder never
		// divides by zero.
		long r = Math.abs((long) value) + (h1 & 0xff) + 1L;
		long q = Math.abs((long) value2) + (x2 & 0xff) + 1L;

		// Euclid's algorithm
		while (q != 0) {
			// Example: r = 12, q = 8 gives (8, 4), then (4, 0), leaving r = 4, the gcd.
			long t = q;
			q = r % q;
			r = t;
		}

		// The int mix is sign-extended to long before the XOR, so a negative mix flips r's upper
		// 32 bits.
		return r ^ (h1 ^ Integer.rotateLeft(x2, 10) - h2);
	}

	/**
	 * Reads up to 64 characters from last to first and emits one character per character read, so
	 * null or empty input gives an empty string.
	 */
	public String digestText(String value) {
		int state = this.seed;
		int acc = 163505146;
		int key = Integer.bitCount(state) ^ 0x9bee3fa;

		if (value == null) {
			value = "";
		}
		int limit = Math.min(value.length(), 64);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < limit; i++) {
			char c = value.charAt((limit - 1) - i);

			int aux = (acc - (acc + state - (Integer.highestOneBit(key) ^ state)) | key) ^ key & 0xaa;

			// state is reset to aux * aux on each pass, while key keeps accumulating across all
			// three.
			for (int x = 0; x < 3; x++) {
				state = aux * aux;
				key = (key << (aux & 0x1f)) + (state ^ x);
			}
			acc = aux - Integer.rotateLeft(state, this.seed & 0x1f);
			state -= (c + state) * 157 ^ (this.seed + state) * 799;
			Integer.rotateLeft(acc, key & 0x1f);

			for (int x = 0; x < 3; x++) {
				acc ^= state * key;
			}

			// Masking to six bits and adding 32 keeps every output character between 32 (space)
			// and 95 (underscore).
			sb.append((char) (((Integer.rotateLeft(acc, 26) ^ state ^ key) & 0x3f) + 32));
		}
		return sb.toString();
	}

	public int mixInt(final int value) {
		int gene = this.seed ^ value;
		int acc = Integer.reverseBytes(gene) ^ 0x9bee3b4;

		// Runs exactly once; the branch is a signed comparison of gene against a fixed bound.
		for (int j = 1; j > 0; j--) {
			if (j + 163505075 < gene) {
				acc += (acc + acc) * 953;
			}
			else {
				acc ^= (Integer.reverseBytes(this.seed) ^ gene) - (163505076 + acc);
			}
		}

		int low = Integer.lowestOneBit(this.seed);
		int tmp = acc ^ (low + gene) * 287;
		int result = low ^ low - value;
		int mix = tmp ^ (gene ^ value) - Integer.rotateLeft(gene, tmp & 0x1f);
		Integer.rotateLeft(result, value & 0x1f);

		// Four passes, each folding mix's popcount and the seed/gene term into result.
		for (int c = 0; c < 4; c++) {
			result ^= (Integer.bitCount(mix) ^ result) + ((this.seed | gene) ^ gene & 0x17b);
		}

		// Addition binds tighter than XOR, so the rotated result plus mix is XORed with gene.
		return Integer.rotateLeft(result, 1) + mix ^ gene;
	}

	public double[] scaleDoubles(double[] values) {
		int state = this.seed;
		int acc = 163505668;
		int key = Integer.reverseBytes(state) ^ 0x9bee604;

		// Output length is the input length capped at 32; null gives an empty array.
		int n = (values == null) ? 0 : Math.min(values.length, 32);
		double[] out = new double[n];

		for (int i = 0; i < n; i++) {
			// Only the low 32 bits of the double's bit pattern are kept, and they are used only as
			// a shift distance.
			int bits = (int) Double.doubleToLongBits(values[i]);

			acc = key - state - (state - acc);
			int g = state ^ acc - key;
			int spread = g + (Integer.rotateRight(g, acc & 0x1f) ^ acc + acc);
			int folded = spread ^ spread - spread;
			state = folded + Integer.rotateLeft(acc, folded & 0x1f);

			for (int x = 0; x < 2; x++) {
				if (Integer.rotateLeft(key, state & 0x1f) != 16) {
					state ^= (Integer.highestOneBit(state) ^ key) + (state >>> (bits & 0x1f));
				}
				else {
					key = Integer.reverse(this.seed) ^ acc;
				}
			}

			// The multiplier is 1 to 128 and the divisor at least 1, since key is widened to
			// double before abs. Example: a masked value of 5 with key = -3 gives v * 6 / 4 =
			// 1.5v; zero stays zero, and NaN and infinity pass through.
			out[i] = values[i] * (((Integer.rotateLeft(acc, 17) + key ^ state) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
		}

		return out;
	}

	public long hashLongs(long[] values) {
		int state = this.seed;
		int acc = 163505712;
		int key = Integer.reverseBytes(state) ^ 0x9bee630;

		int n = (values == null) ? 0 : Math.min(values.length, 32);

		for (int i = 0; i < n; i++) {
			// Walks the capped prefix from its last element back to its first.
			long v = values[n - 1 - i];
			// Folds the high and low 32 bits of each long into one int.
			int folded = (int) (v ^ v >>> 32);

			int mix = key + (Integer.rotateLeft(state, folded & 0x1f) - (folded ^ acc));
			int shift = state & 0x1f;
			key = mix ^ (state >>> shift ^ Integer.rotateRight(mix, shift));

			int step = acc - (state + this.seed);
			// Exact equality is needed for the rare branch; otherwise state just advances by the
			// seed.
			if (state * state == key) {
				step += key * this.seed;
				state = Integer.rotateRight(key, this.seed & 0x1f) + Integer.rotateLeft(step, shift);
			}
			else {
				state += this.seed;
			}
			acc = step + state + (this.seed ^ step);
		}

		// Shift binds tighter than & and & tighter than ^, so the mixed int fills the upper 32
		// bits and acc, masked to avoid sign extension, fills the lower 32.
		return (long) (Integer.rotateLeft(acc, 21) + key ^ state) << 32 ^ acc & 0xffffffffL;
	}

	public int[] hashInts(int[] values) {
		int state = this.seed;
		int acc = 163505526;
		int key = Integer.bitCount(state) ^ 0x9bee576;

		int n = (values == null) ? 0 : Math.min(values.length, 32);
		int[] out = new int[n];

		for (int i = 0; i < n; i++) {
			int x = values[i];
			int h1 = state ^ (key + this.seed) * 263;

			// & binds tighter than ^ inside each parenthesized term, and x enters both through acc
			// | x and through key + x.
			acc = acc + (((h1 | key) ^ h1 & 0x216) + ((acc | x) ^ acc & 0x29d)) + (h1 * this.seed - (key + x));
			state = h1 + (key - this.seed ^ (Integer.highestOneBit(acc) ^ h1));

			for (int x2 = 0; x2 < 2; x2++) {
				key += key + x + (key + key) * 233;
				// state is overwritten on each pass, so after the loop it equals acc >>> 1.
				state = acc >>> (x2 & 0x1f);
			}

			out[i] = Integer.rotateLeft(acc, 13) + key ^ state;
		}
		return out;
	}

	public long[] cumulativeLongs(int[] values) {
		Integer.reverse(this.seed);
		int n = (values == null) ? 0 : Math.min(values.length, 32);
		long[] out = new long[n];

		int g = 163505676;
		long sum = 0L;

		for (int i = 0; i < n; i++) {
			int x = values[i];

			Integer.rotateLeft(g, this.seed & 0x1f);
			int h = g >> (g & 0x1f);
			int k = h + g;
			int j = g ^ h + this.seed + (this.seed + k);
			g = j ^ (Integer.reverse(j) ^ k);

			// The product may overflow and wrap, so the signed comparison with h can go either way
			// for large values.
			if ((g + this.seed) * 405 > h) {
				k += (k + g) * 405;
				h += Integer.rotateLeft(h, g & 0x1f);
			}
			else {
				g = g + h + (this.seed + k);
			}

			// The packed 64-bit word is subtracted from a running total with silent long
			// wraparound; out[i] holds the total after i + 1 steps.
			sum -= (long) (h ^ (k ^ Integer.rotateLeft(g, 27))) << 32 ^ g & 0xffffffffL;
			out[i] = sum;
		}

		return out;
	}

	public int[] scrambleInts(int[] values) {
		int state = this.seed;
		int acc = 163505467;
		int key = Integer.reverse(state) ^ 0x9bee53b;

		int n = (values == null) ? 0 : Math.min(values.length, 32);
		int[] out = new int[n];

		for (int i = 0; i < n; i++) {
			int v = values[i];

			// Runs once; the signed difference state - seed chooses whether acc or state changes.
			for (int round = 1; round > 0; round--) {
				if (state - this.seed > 1) {
					acc -= (Integer.highestOneBit(acc) ^ key) - (this.seed + acc);
				}
				else {
					state -= Integer.rotateLeft(key, this.seed & 0x1f) + acc * key;
				}
			}

			// Arithmetic shift, so a negative acc fills with ones; the distance is the seed's low
			// five bits.
			int h = acc >> (this.seed & 0x1f);
			state = (h ^ acc) + (Integer.lowestOneBit(key) ^ h);
			int m = acc ^ (Integer.highestOneBit(acc) ^ key) - (key >>> (this.seed & 0x1f));
			acc = m - key - (m - m);

			// Subtraction binds before XOR: rotated acc minus key, then XOR state.
			out[i] = Integer.rotateLeft(acc, 3) - key ^ state;
		}

		return out;
	}

	public long digestLongs(long[] values) {
		int state = this.seed;
		int acc = 163505609;
		int key = Integer.reverseBytes(state) ^ 0x9bee5c9;

		int n = (values == null) ? 0 : Math.min(values.length, 32);

		for (int i = 0; i < n; i++) {
			long v = values[i];
			// Folds the long into an int by XORing its two 32-bit halves.
			int ly = (int) (v ^ v >>> 32);

			acc = (acc ^ (Integer.bitCount(ly) ^ state)) * state ^ key - state;

			for (int x = 0; x < 4; x++) {
				// The product may overflow, so the branch taken for each of the four passes
				// depends on wrapped signed values.
				if ((state + key) * 565 > x) {
					state -= (Integer.highestOneBit(ly) ^ state) - ((key | acc) ^ key & 0x130);
				}
				else {
					state += key ^ state;
				}
			}

			// Parsed as (state & 0xb9) XOR (ly | state).
			state = state & 0xb9 ^ (ly | state);

			for (int x = 3; x > 0; x--) {
				key -= acc ^ key;
				acc += (this.seed | state) ^ state & 0x11;
			}
		}

		// Same packing as elsewhere: the mixed int fills the upper word and acc, unsigned, the
		// lower.
		return (long) (Integer.rotateLeft(acc, 20) + key ^ state) << 32 ^ acc & 0xffffffffL;
	}

	/**
	 * Reads up to 64 characters in order and emits one character in 32 to 95 for each.
	 */
	public String scrambleText(String value) {
		int key = Integer.bitCount(this.seed) ^ 0x9bee291;
		int acc = 163504785;

		if (value == null) {
			value = "";
		}
		int limit = Math.min(value.length(), 64);

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < limit; i++) {
			char c = value.charAt(i);

			int step = acc + (Integer.lowestOneBit(c) ^ acc);

			// Picks two bits of step at the position given by the seed's low five bits; value 3
			// falls to default.
			switch (step >>> (this.seed & 0x1f) & 3) {
			case 0:
				step += ((step | this.seed) ^ step & 0x37b) + (this.seed + key);
				break;
			case 1:
				key ^= Integer.rotateRight(step, step & 0x1f) - ((this.seed | step) ^ step & 0xc6);
				break;
			case 2:
				key ^= this.seed ^ this.seed;
				break;
			default:
				key -= (step >> (step & 0x1f)) - (this.seed + key) * 261;
			}

			// seed ^ seed is 0, so the first branch is taken for every character except NUL.
			acc = ((this.seed ^ this.seed) < c
					? step - (step ^ step) + (key >> (c & 0x1f))
					: step ^ (Integer.reverseBytes(key) ^ this.seed ^ Integer.rotateRight(this.seed, step & 0x1f)))
					- (Integer.rotateRight(this.seed, key & 0x1f) - ((this.seed | this.seed) ^ this.seed & 0x39e));
			key ^= this.seed ^ acc;

			sb.append((char) (((Integer.rotateLeft(acc, 14) ^ this.seed ^ key) & 0x3f) + 32));
		}
		return sb.toString();
	}

	public String scrambleChars(String value) {
		int state = this.seed;
		int acc = 163505349;
		int key = Integer.bitCount(state) ^ 0x9bee4c5;

		if (value == null) {
			value = "";
		}
		int limit = Math.min(value.length(), 64);

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < limit; i++) {
			int[] sub = new int[4];
			char c = value.charAt(i);

			// The chained products and XORs wrap freely; only their low bits reach the output
			// character.
			int g = key ^ acc * acc;
			state ^= (g + acc) * 827;
			int h = g - (g ^ state);

			sub[0] = this.seed + acc;
			sub[1] = h + acc;
			sub[2] = acc - c;
			sub[3] = h ^ acc;

			// Folds all four sub-values, each bit-reversed, into state in index order.
			for (int idx = 0; idx < sub.length; idx++) {
				state += ((acc | state) ^ acc & 0xcb) - (Integer.reverse(sub[idx]) ^ acc);
			}

			int sum = state + c;
			key = sum * 965 - (Integer.lowestOneBit(c) ^ acc);

			// The low two bits of the product select one of four updates.
			switch (acc * state & 3) {
			case 0:
				state ^= key ^ acc;
				break;
			case 1:
				key += acc >> (c & 0x1f);
				break;
			case 2:
				acc -= (this.seed + acc) * 469 + (Integer.reverseBytes(key) ^ state);
				break;
			case 3:
				acc += Integer.rotateRight(key, state & 0x1f) + ((c | key) ^ key & 0x3b0);
				break;
			default:
				state += sum;
			}

			// Rotated acc minus key, then XOR state, masked and offset into 32 to 95.
			sb.append((char) (((Integer.rotateLeft(acc, 13) - key ^ state) & 0x3f) + 32));
		}
		return sb.toString();
	}

	/**
	 * Splits the first 64 characters, read last to first, into pieces; the pieces concatenate to
	 * that reversed prefix, so for "abc" they join to "cba".
	 */
	public String[] splitGroups(String value) {
		int acc = 163505178;
		int h = Integer.reverse(this.seed) ^ 0x9bee41a;

		if (value == null) {
			value = "";
		}
		int limit = Math.min(value.length(), 64);

		List<String> resultList = new ArrayList<>();
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < limit; i++) {
			char c = value.charAt((limit - 1) - i);

			int round = 2;
			do {
				if (Integer.rotateRight(h, h & 0x1f) > round) {
					h -= (this.seed | h) ^ h & 0x181 ^ this.seed + c;
				}
				else {
					h ^= h - h - ((this.seed | this.seed) ^ this.seed & 0x18e);
				}
			} while (--round > 0);

			acc -= Integer.lowestOneBit(acc) ^ acc;
			h = h - Integer.rotateRight(acc, h & 0x1f) + ((this.seed | c) ^ this.seed & 0x389);

			if (((this.seed | h) ^ this.seed & 0xb2) == acc) {
				acc += Integer.rotateLeft(h, this.seed & 0x1f);
			}
			else {
				h ^= h * acc + (this.seed ^ this.seed);
			}

			sb.append(c);
			// A piece closes after a character whenever bit 2 of the mixed word is clear, so no
			// piece is empty.
			if (((Integer.rotateLeft(acc, 9) ^ this.seed ^ h) & 4) == 0) {
				resultList.add(sb.toString());
				sb = new StringBuilder();
			}
		}
		// Keeps the trailing partial piece; empty or null input gives a zero-length array.
		if (sb.length() > 0) {
			resultList.add(sb.toString());
		}
		return resultList.toArray(new String[0]);
	}

	public int mixSeed(int value, int value2) {
		int g = value2 ^ value ^ this.seed;
		int x = Integer.bitCount(g) ^ 0x9bee5ba;

		int round = 2;
		do {
			if (163505594 >> (x & 0x1f) != x) {
				g ^= this.seed * x;
			}
			else {
				x = Integer.rotateRight(163505594, round & 0x1f) ^ g + 163505594;
			}
		} while (--round > 0);

		int y = value * g ^ 0x9bee5ba;
		// Subtraction binds tighter than &, so the rotation distance is the whole difference
		// masked to five bits.
		int z = Integer.rotateLeft(y, x - (this.seed * g + (Integer.reverse(x) ^ g)) & 0x1f);

		for (int n = 4; n > 0; n--) {
			// zero is 0 on each pass, so z stays fixed and y drops by the same (seed | z) ^ (z &
			// 0x376) amount four times.
			int zero = g - g;
			z += zero;
			y -= zero + ((this.seed | z) ^ z & 0x376);
		}

		return Integer.rotateLeft(y, 25) - z ^ g;
	}

	public int mixValue(int value) {
		int mixed = value ^ this.seed;
		int reversed = Integer.reverse(mixed);
		int g = 163504800;
		int x = reversed ^ 0x9bee2a0;
		int v;

		// The product can overflow, so this signed comparison does not mean x is positive.
		if (x * 163504800 > x) {
			v = reversed ^ 0x33b406e0;
			g = 0x9bee2a0 ^ (mixed + 163504800) * 87 - ((this.seed | 0x9bee2a0) ^ 0x220);
		}
		else {
			v = x - ((Integer.bitCount(163504800) ^ 0x9bee2a0) + (Integer.lowestOneBit(x) ^ 0x9bee2a0));
		}

		int h = v + ((g + v) * 769 - mixed * mixed) ^ g + g + (mixed ^ this.seed);
		int zero = g ^ g;

		int w = 2;
		do {
			// zero is 0, so each pass sets h to 2h + seed; after both passes h is 4h + 3 * seed.
			h = h + (this.seed + h) - (zero * zero + Integer.rotateLeft(zero, zero & 0x1f));
		} while (--w > 0);

		// zero is 0, so the result is rotateLeft(g, 30) + h.
		return zero ^ Integer.rotateLeft(g, 30) + h;
	}

	/**
	 * Splits the first 64 characters in order; the pieces concatenate back to that prefix.
	 */
	public String[] splitChunks(String value) {
		int state = this.seed;
		int acc = 163505006;
		int key = Integer.reverseBytes(state) ^ 0x9bee36e;

		if (value == null) {
			value = "";
		}
		int limit = Math.min(value.length(), 64);

		List<String> resultList = new ArrayList<>();
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < limit; i++) {
			char c = value.charAt(i);

			if ((acc ^ this.seed) != state) {
				acc = acc ^ (Integer.bitCount(state) ^ acc) ^ key;
			}
			else {
				key = acc * this.seed;
			}

			int mix = key + ((acc | key) ^ acc & 0x28c);
			key = mix ^ mix >> (state & 0x1f);
			state += Integer.rotateRight(acc, acc & 0x1f);

			sb.append(c);
			// A piece closes whenever the low three bits of the mixed word are all zero.
			if (((Integer.rotateLeft(acc, 11) + key ^ state) & 7) == 0) {
				resultList.add(sb.toString());
				sb = new StringBuilder();
			}
		}
		// add the final chunk if needed
		if (sb.length() > 0) {
			resultList.add(sb.toString());
		}
		return resultList.toArray(new String[0]);
	}

	public String bitCountText(String value) {
		int acc = 163505016;
		int key = Integer.bitCount(this.seed) ^ 0x9bee378;

		if (value == null) {
			value = "";
		}
		int limit = Math.min(value.length(), 64);

		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < limit; i++) {
			// A char has 16 bits, so its popcount is 0 to 16; only that count, not the code point,
			// enters the mix.
			int mix = ((acc | acc) ^ acc & 0x360) + (Integer.bitCount(value.charAt(i)) ^ key);

			// Three passes, each subtracting acc shifted left by key's low five bits.
			for (int x = 0; x < 3; x++) {
				acc -= acc << (key & 0x1f);
			}
			key += mix - acc;

			sb.append((char) (((Integer.rotateLeft(acc, 18) ^ mix ^ key) & 0x3f) + 32));
		}

		return sb.toString();
	}

	/**
	 * Returns a mutable list of pieces from the first 64 characters read last to first; empty
	 * input gives an empty list.
	 */
	public List<String> chunkText(String value) {
		int acc = 163505580;
		int key = Integer.bitCount(this.seed) ^ 0x9bee5ac;

		if (value == null) {
			value = "";
		}
		int limit = Math.min(value.length(), 64);

		List<String> resultList = new ArrayList<>();
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < limit; i++) {
			char c = value.charAt((limit - 1) - i);

			// Parsed as (acc - seed) XOR (key >>> (c & 0x1f)).
			acc = acc - this.seed ^ key >>> (c & 0x1f);

			for (int w = 2; w > 0; w--) {
				acc += ((this.seed | this.seed) ^ this.seed & 0x220) - (acc ^ c);
				// key is overwritten on each pass, so only the last acc, shifted by the seed's low
				// five bits, survives.
				key = acc >>> (this.seed & 0x1f);
			}

			int mix = (key ^ acc - this.seed) - (acc >>> (acc & 0x1f));
			key = mix - (mix + acc ^ (this.seed ^ c));

			sb.append(c);
			// Closes a piece when the low three bits of the mixed word are zero.
			if (((Integer.rotateLeft(acc, 12) ^ this.seed ^ key) & 7) == 0) {
				resultList.add(sb.toString());
				sb = new StringBuilder();
			}
		}

		// add the final chunk if needed
		if (sb.length() > 0) {
			resultList.add(sb.toString());
		}

		return resultList;
	}

	public long combineLongs(int value, int value2) {
		int b = value ^ value2 ^ this.seed;
		int x = 163505567;
		int g = Integer.reverse(b) ^ 0x9bee59f;

		// Runs exactly once.
		for (int i = 0; i < 1; i++) {
			x ^= Integer.reverse(x) ^ g;
			int v = Integer.reverseBytes(this.seed) ^ x;
			b = (b + this.seed) * 101 ^ v;
		}

		int h = x + (Integer.reverseBytes(value) ^ x ^ (this.seed ^ g));
		// h ^ h is 0, so y equals b.
		int y = b + (h ^ h);
		int z = h - (Integer.reverseBytes(value) ^ y);
		int w = g ^ Integer.rotateLeft(z, this.seed & 0x1f);

		// Same operand construction as the other gcd methods: each is at least 1, so the loop
		// ends.
		long r = Math.abs((long) value) + (y & 0xff) + 1L;
		long q = Math.abs((long) value2) + (z & 0xff) + 1L;
		long t;

		// Euclid's algorithm
		while (q != 0) {
			t = q; q = r % q; r = t;
		}

		// The int mix is sign-extended before being XORed with the gcd.
		return r ^ (y ^ Integer.rotateLeft(z, 25) ^ w);
	}

	/**
	 * Counts characters from the first 64, read last to first, into 16 buckets; each adds 1 to 4,
	 * so the total lies between limit and 4 * limit, such as 2 to 8 for "ab".
	 */
	public int[] buildBuckets(String value) {
		int key = Integer.reverse(this.seed) ^ 0x9bee302;
		int acc = 163504898;

		if (value == null) {
			value = "";
		}
		int limit = Math.min(value.length(), 64);

		int[] buckets = new int[16];

		for (int i = 0; i < limit; i++) {
			char v = value.charAt((limit - 1) - i);

			int g = key - (this.seed - acc + (Integer.highestOneBit(v) ^ key));
			key = g ^ (g ^ v);
			acc = acc - ((acc + v) * 525 ^ g >>> (acc & 0x1f)) - (key - this.seed - (v + this.seed));

			for (int w = 0; w < 3; w++) {
				// True unless key - w wraps: with key = Integer.MIN_VALUE and w = 1 the difference
				// is Integer.MAX_VALUE and the else branch runs.
				if (key - w <= key) {
					acc -= (this.seed | this.seed) ^ this.seed & 0x8d;
				}
				else {
					acc ^= this.seed - this.seed;
				}
			}

			// Each pass sets key to its bit reversal and acc to seed, so after four passes key is
			// back to its value before the loop and acc equals seed.
			for (int w = 4; w > 0; w--) {
				key ^= Integer.reverse(key) ^ key;
				acc += this.seed - acc;
			}

			// Clearing the sign bit keeps the remainder in 0 to 15, and the increment (key & 3) +
			// 1 is 1 to 4.
			buckets[((Integer.rotateLeft(acc, 27) ^ this.seed ^ key) & 0x7fffffff) % 16] += (key & 3) + 1;
		}
		return buckets;
	}

	public List<Long> sequenceLongs(int value) {
		int g = this.seed ^ value;
		int acc = 163505201;
		int b = Integer.bitCount(g) ^ 0x9bee431;

		List<Long> resultList = new ArrayList<>();

		// Clamps the count to 0 to 64: value 100 gives 64 entries and -5 gives an empty list.
		int n = Math.min(64, Math.max(0, value));

		for (int i = 0; i < n; i++) {
			// The multiplied sum's low two bits pick the update; 2 and 3 share the default.
			switch ((g + this.seed) * 651 & 3) {
			case 0:
				acc ^= this.seed ^ b;
				break;
			case 1:
				acc ^= acc - b ^ acc - g;
				break;
			default:
				b -= g * acc;
			}

			int x = g - (Integer.reverse(i) ^ acc);
			int y = b ^ (b >>> (i & 0x1f)) + (x >>> (x & 0x1f));

			// The product may wrap, so the signed comparison with i can fail even for positive
			// operands.
			if (x * acc >= i) {
				acc += y ^ x;
				x -= (acc ^ x) - (x >> (y & 0x1f));
			}
			else {
				acc += (x + y) * 937 + (acc ^ y);
			}

			int u = y + i - (y >>> (acc & 0x1f));
			b = u - (((this.seed | u) ^ u & 0x39a) + (acc >> (x & 0x1f)));
			g = x ^ (acc ^ b) - ((acc | acc) ^ acc & 0x21e);

			// Each entry packs a mixed int into the upper word and acc, unsigned, into the lower.
			resultList.add((long) (Integer.rotateLeft(acc, 9) ^ g ^ b) << 32 ^ acc & 0xffffffffL);
		}

		return resultList;
	}

	public long[] prefixLongs(int[] values) {
		int state = this.seed;
		Integer.bitCount(state);

		int n = (values == null) ? 0 : Math.min(values.length, 32);
		long[] out = new long[n];
		int g = 163504821;
		long s = 0L;

		for (int i = 0; i < n; i++) {
			int v = values[i];
			int b = (g + this.seed) * 339;

			// An arithmetic shift of state by v's low five bits, masked to 0 to 3, selects the
			// case.
			switch (state >> (v & 0x1f) & 3) {
			case 0:
				state -= g * b - ((b | b) ^ b & 0x332);
				break;
			case 1:
				b += Integer.rotateLeft(state, b & 0x1f);
				break;
			case 2:
				g -= (g | v) ^ g & 0x335 ^ (state ^ v);
				break;
			case 3:
				b -= state << (state & 0x1f);
				break;
			default:
				state ^= b - this.seed;
			}

			int doubled = b + b;
			// b ^ b is 0, so state grows by doubled, which is 2b.
			state += b ^ b ^ doubled;
			g += v + g ^ doubled;

			// The packed word is subtracted from the running total s, and out[i] keeps s after
			// step i.
			s -= (long) (Integer.rotateLeft(g, 25) - (b + ((b + this.seed) * 81 - (b >> (this.seed & 0x1f)))) ^ state) << 32
					^ g & 0xffffffffL;
			out[i] = s;
		}

		return out;
	}

	public long gcdLike(int value, int value2) {
		Integer.reverse(value ^ value2 ^ this.seed);
		// g and b start from fixed values and, until y, depend only on the seed, not on the
		// arguments.
		int g = Integer.rotateLeft(163505240, 24) + 1482327944;
		int b = -1358762736;

		for (int p = 1; p > 0; p--) {
			if (b << (g & 0x1f) != b) {
				b -= g - b + Integer.rotateRight(g, this.seed & 0x1f);
			}
			else {
				g = 906672656;
			}
		}

		Integer.highestOneBit(this.seed);
		// XORing the same value three times equals XORing it once.
		for (int p = 0; p < 3; p++) {
			b ^= this.seed + 163505240;
		}

		// value reaches y only through its popcount.
		int y = 163505240 - (Integer.bitCount(value) ^ g ^ b + g);

		// Operands are at least 1, so the Euclid loop terminates with m as the gcd.
		long m = Math.abs((long) value) + (b & 0xff) + 1L;
		long k = Math.abs((long) value2) + (y & 0xff) + 1L;

		// Euclid's algorithm
		while (k != 0) {
			long t = k;
			k = m % k;
			m = t;
		}

		return m ^ (g ^ (Integer.rotateLeft(y, 20) ^ b));
	}

	public long mixPairWide(int value, int value2) {
		int h = value ^ value2 ^ this.seed;
		int b = 163505066;
		int g = Integer.reverse(h) ^ 0x9bee3aa;

		// Three passes, with i at 3, 2 and then 1.
		int i = 3;
		do {
			g ^= Integer.rotateRight(h, this.seed & 0x1f);
			b = Integer.rotateLeft(h, b & 0x1f) - (b + i);
		} while (--i > 0);

		int acc = g - (h ^ b ^ Integer.rotateLeft(h, g & 0x1f));

		for (int p = 0; p < 2; p++) {
			acc -= (h + b) * 959;
			h = (h & 0xbc ^ (h | acc)) + Integer.rotateRight(b, p & 0x1f);
		}

		int x = acc - ((h ^ this.seed) - (h + acc));
		// The b terms cancel, leaving y as the lowest set bit of the seed, or 0 when the seed is
		// 0.
		int y = b ^ (Integer.lowestOneBit(this.seed) ^ b);
		int z = h - ((x + x) * 365 + y * h);
		int w = x ^ Integer.rotateLeft(x, z & 0x1f) - (Integer.lowestOneBit(x) ^ y);

		// Both Euclid operands are at least 1; value2's operand adds only the low byte of that
		// lowest bit.
		long r = Math.abs((long) value) + (z & 0xff) + 1L;
		long s = Math.abs((long) value2) + (y & 0xff) + 1L;
		// Euclid's algorithm
		while (s != 0) { long t = s; s = r % s; r = t; }

		return r ^ (z ^ Integer.rotateLeft(y, 29) ^ w);
	}

	/** Returns the last index whose mixed state matches {@code target}, or -1. */
	public int lastMatchingIndex(int[] values, int target) {
		int mixed = this.seed ^ target;
		int acc = 163505390;
		int key = Integer.bitCount(mixed) ^ 0x9bee4ee;

		int n = (values == null) ? 0 : Math.min(values.length, 32);
		// A later match overwrites an earlier one, so the highest matching index among the first
		// 32 is returned.
		int found = -1;

		for (int i = 0; i < n; i++) {
			int v = values[i];

			// Four passes; each XORs acc with its bit reversal and key, and lowers mixed by key.
			for (int x = 0; x < 4; x++) {
				acc ^= Integer.reverse(acc) ^ key;
				mixed -= key;
			}

			int h = mixed ^ (Integer.highestOneBit(mixed) ^ mixed);
			int round = 2;
			do {
				if ((Integer.lowestOneBit(acc) ^ h) < 20) {
					h = (key + acc) * 223;
				}
				else {
					key = (h + h) * 657 - (h ^ round);
				}
			} while (--round > 0);

			// acc | acc is acc, so key becomes (acc & 0xae) XOR acc.
			key = acc & 0xae ^ (acc | acc);
			mixed = acc * acc;

			if ((Integer.rotateLeft(acc, 16) - key ^ mixed) == target) {
				found = i;
			}
		}

		return found;
	}

	public long hashMatrix(int[][] rows) {
		int state = this.seed;
		int acc = 163504871;
		int key = Integer.reverse(state) ^ 0x9bee2e7;

		// Reads at most 16 rows and, per row, at most 16 entries; null rows are skipped and leave
		// the state unchanged.
		int n = (rows == null) ? 0 : Math.min(rows.length, 16);

		for (int i = 0; i < n; i++) {
			int[] row = rows[i];
			if (row != null) {
				int limit = Math.min(row.length, 16);
				for (int j = 0; j < limit; j++) {
					// Walks each row's capped prefix from its last entry back to its first.
					int v = rows[i][limit - 1 - j];

					for (int x = 0; x < 4; x++) {
						// Four passes of multiply and add; overflow wraps.
						state = (state + key) * 241 + (key >> (acc & 0x1f));
					}

					key -= (v | acc) ^ acc & 0x13d ^ this.seed + state;
					int h = acc - ((Integer.reverse(acc) ^ key) - key * key);
					int g = state - (state << (state & 0x1f)) - (h + this.seed) * 535;
					int m = h ^ h * g - (key - this.seed);
					acc = m + ((m | key) ^ m & 0x1b6);
					state = g ^ (acc + key) * 821;
				}
			}
		}

		// Packs the final mix and acc into one long as in the other digest methods.
		return (long) (Integer.rotateLeft(acc, 28) - key ^ state) << 32 ^ acc & 0xffffffffL;
	}

	/**
	 * Hashes the first 64 characters, read last to first, starting from modifier XOR seed.
	 */
	public int mixTextKey(String value, int modifier) {
		int mixed = modifier ^ this.seed;
		int acc = 163505402;
		int key = Integer.reverseBytes(mixed) ^ 0x9bee4fa;

		if (value == null) {
			value = "";
		}
		int limit = Math.min(value.length(), 64);

		for (int i = 0; i < limit; i++) {
			char c = value.charAt((limit - 1) - i);

			int h = acc - (((acc | this.seed) ^ acc & 0x57) + ((this.seed | acc) ^ acc & 0x2d));
			int rotated = Integer.rotateLeft(key, h & 0x1f);
			mixed = (mixed + this.seed) * 99 ^ rotated;

			// Subtraction binds before &, so the case is (key - c) & 3; case 0 resets mixed to 0.
			switch (key - c & 3) {
			case 0:
				mixed -= mixed;
				break;
			case 1:
				key = (key + c) * 803;
				break;
			default:
				mixed += (key | mixed) ^ key & 0x1d7 ^ ((this.seed | h) ^ h & 0x311);
			}

			int g = h - (h - key - (key - c));
			acc = g + Integer.rotateLeft(g, key & 0x1f);
			key += mixed - key ^ acc >> (acc & 0x1f);
		}

		// Rotated acc minus key, then XOR mixed.
		return Integer.rotateLeft(acc, 24) - key ^ mixed;
	}

	public int foldTextKey(String value, int modifier) {
		int mixed = modifier ^ this.seed;
		int acc = 163504784;
		int key = Integer.reverseBytes(mixed) ^ 0x9bee290;

		if (value == null) {
			value = "";
		}
		int limit = Math.min(value.length(), 64);

		for (int i = 0; i < limit; i++) {
			char c = value.charAt((limit - 1) - i);

			// Equivalent to mixed = c, so each character restarts mixed from its own code.
			mixed -= mixed - c;

			// Four passes with left from 3 down to 0; the signed comparison picks which word
			// changes.
			for (int left = 4; left-- > 0; ) {
				if ((Integer.reverse(key) ^ key) < left) {
					acc ^= Integer.rotateLeft(mixed, c & 0x1f) ^ acc << (acc & 0x1f);
				}
				else {
					mixed += Integer.rotateLeft(mixed, left & 0x1f) ^ acc << (mixed & 0x1f);
				}
			}

			int h = key + acc - acc * c;
			acc += acc - c ^ h - acc;
			key = h ^ (mixed ^ acc);
		}

		// Final fold: rotated acc minus key, XOR mixed.
		return Integer.rotateLeft(acc, 9) - key ^ mixed;
	}

	/** Returns the last index whose mixed state matches {@code target}, or -1. */
	public int lastMatchingIndexReversed(int[] values, int target) {
		int mixed = this.seed ^ target;
		int acc = 163505355;
		int key = Integer.reverse(mixed) ^ 0x9bee4cb;

		int n = (values == null) ? 0 : Math.min(values.length, 32);
		int found = -1;

		for (int i = 0; i < n; i++) {
			int v = values[i];

			int h = mixed - (this.seed + mixed) * 487;
			// The h terms cancel, so mixed becomes v with its bytes reversed.
			mixed = h ^ (Integer.reverseBytes(v) ^ h);
			// mixed ^ mixed is 0, so g is acc minus h shifted right by acc's low five bits.
			int g = acc - (h >> (acc & 0x1f)) - (mixed ^ mixed);

			// Two passes; the product may wrap before the signed comparison with key.
			for (int x = 0; x < 2; x++) {
				if ((g + x) * 935 < key) {
					mixed = (mixed ^ key) - (g + g);
				}
				else {
					mixed ^= g - this.seed;
				}
			}

			acc = (g ^ mixed) + (mixed - g);

			// A later match overwrites an earlier one, as in the other index searches.
			if ((Integer.rotateLeft(acc, 12) - key ^ mixed) == target) {
				found = i;
			}
		}

		return found;
	}

	/** Returns the last index whose mixed state matches {@code target}, or -1. */
	public int lastMatchingIndexMixed(int[] values, int target) {
		int mixed = this.seed ^ target;
		int acc = 163505734;
		int key = Integer.bitCount(mixed) ^ 0x9bee646;

		int n = (values == null) ? 0 : Math.min(values.length, 32);
		int found = -1;

		for (int i = 0; i < n; i++) {
			int v = values[i];

			int h;
			if (mixed >> (acc & 0x1f) >= acc) {
				// Cancels to key = key & 0x38e.
				key ^= (key | key) ^ key & 0x38e;
				h = mixed ^ key;
			}
			else {
				h = Integer.reverseBytes(v) ^ acc;
			}

			int g = acc + h;
			int m = g + ((g | v) ^ g & 0x111);
			// Clears the lowest set bit of m: 12 (binary 1100) becomes 8.
			mixed = Integer.lowestOneBit(m) ^ m;

			// Rotating mixed by key's low five bits and keeping two bits picks one of four
			// updates.
			switch (Integer.rotateLeft(mixed, key & 0x1f) & 3) {
			case 0:
				key -= Integer.reverse(v) ^ m;
				break;
			case 1:
				m -= this.seed + m;
				break;
			case 2:
				key ^= v * m ^ ((this.seed | key) ^ key & 0x231);
				break;
			case 3:
				mixed = v * m;
				break;
			default:
				m += (this.seed ^ mixed) + key * key;
			}

			acc = m + Integer.rotateRight(mixed, key & 0x1f);

			// A later match overwrites found, leaving the last match or -1.
			if ((Integer.rotateLeft(acc, 29) - key ^ mixed) == target) {
				found = i;
			}
		}

		return found;
	}

	public byte[] scrambleBytes(byte[] values, int modifier) {
		int mixed = modifier ^ this.seed;
		int acc = 163505452;
		int key = Integer.reverse(mixed) ^ 0x9bee52c;

		// Output length is the input length capped at 32.
		int n = (values == null) ? 0 : Math.min(values.length, 32);
		byte[] out = new byte[n];

		for (int i = 0; i < n; i++) {
			byte b = values[i];

			int h = (key ^ Integer.bitCount(mixed)) + (mixed + mixed) ^ acc;
			key = mixed >> (h & 0x1f);
			acc = h - (h + key) * 45;
			int g = mixed + (Integer.bitCount(this.seed) ^ acc);
			// The byte is sign-extended before the OR, so a byte of -1 contributes 0xFFFFFFFF.
			mixed = g + (((b | key) ^ key & 0x22f) - Integer.rotateRight(g, acc & 0x1f));

			for (int x = 0; x < 3; x++) {
				int m = key - (key + mixed) * 557;
				key = m - (((m | mixed) ^ m & 0x366) - (Integer.lowestOneBit(acc) ^ mixed));
			}

			// The cast keeps only the low 8 bits of the mix.
			out[i] = (byte) (Integer.rotateLeft(acc, 10) + key ^ mixed);
		}

		return out;
	}

	/**
	 * Encodes the first 64 characters, read last to first, into characters between 32 and 95.
	 */
	public String encodeText(String value) {
		int state = this.seed;
		int acc = 163505226;
		int key = Integer.reverseBytes(state) ^ 0x9bee44a;

		if (value == null) {
			value = "";
		}
		int limit = Math.min(value.length(), 64);

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < limit; i++) {
			char c = value.charAt((limit - 1) - i);

			// The low two bits of state * c select one of four updates.
			switch (state * c & 3) {
			case 0:
				acc += acc >>> (acc & 0x1f) ^ key + key;
				break;
			case 1:
				state += (Integer.reverseBytes(key) ^ key) + (key ^ state);
				break;
			case 2:
				acc -= Integer.rotateRight(key, state & 0x1f) + (Integer.bitCount(this.seed) ^ acc);
				break;
			case 3:
				acc = state - key;
				break;
			default:
				key ^= Integer.reverse(key) ^ state;
			}

			int h = state ^ (Integer.highestOneBit(key) ^ state) - (Integer.reverse(key) ^ key);
			Integer.rotateRight(acc, acc & 0x1f);

			for (int x = 0; x < 2; x++) {
				key ^= (key | acc) ^ key & 0x37;
			}

			// state becomes h XOR (c * h), tying the next step to this character.
			state = h ^ c * h;
			key ^= (acc + acc) * 601 + ((acc | acc) ^ acc & 0xc5);

			sb.append((char) (((Integer.rotateLeft(acc, 24) ^ state ^ key) & 0x3f) + 32));
		}
		return sb.toString();
	}

	public long mixPairGcd(int value, int value2) {
		int mixed = value ^ value2 ^ this.seed;
		int key = Integer.reverseBytes(mixed) ^ 0x9bee597;
		// The low five bits of mixed serve as the rotation distance for both mixed and the
		// constant, and later as the shift distance for spread.
		int shift = mixed & 0x1f;
		int h = key ^ Integer.rotateLeft(mixed, shift) + Integer.rotateLeft(163505559, shift);
		int g = h - mixed - (Integer.reverse(h) ^ h);
		int low = Integer.lowestOneBit(value) ^ h;
		int valueShift = value & 0x1f;
		int m = h - (low - (g >>> valueShift));
		int spread = m + (m * g + (m - g));
		int tail;

		// The product may overflow, so which branch fills tail depends on wrapped signed values.
		if (spread * g < 18) {
			tail = mixed ^ (Integer.reverseBytes(g) ^ mixed) + (g >> valueShift);
			g += spread >> valueShift ^ (Integer.reverse(tail) ^ tail);
		}
		else {
			tail = mixed ^ spread << shift;
		}

		// Operands are at least 1 and include low bytes of tail and g, so the gcd varies with the
		// mixing words.
		long r = Math.abs((long) value) + (tail & 0xff) + 1L;
		long q = Math.abs((long) value2) + (g & 0xff) + 1L;

		// Euclid's algorithm
		while (q != 0) {
			long t = q;
			q = r % q;
			r = t;
		}

		// Subtraction binds before XOR: rotated g minus spread, XOR tail, then XOR the gcd.
		return r ^ (tail ^ Integer.rotateLeft(g, 15) - spread);
	}
}
