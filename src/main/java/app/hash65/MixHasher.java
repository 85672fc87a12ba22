/*
 * Provides independent seeded mixing routines that turn strings, int, byte and double arrays,
 * string maps and int pairs into derived hashes, printable text, histograms, bucket maps, split
 * runs, counted-key maps and long sequences. Each method starts from fixed constants combined with
 * the public seed field, and sometimes a per-call seed, then carries a few local int accumulators
 * from one element to the next, so results depend on element order as well as content. No method
 * writes the seed field, so reassigning it between calls is the only shared state that changes
 * outputs. Several pair methods finish with Euclid's algorithm on offset magnitudes; collection
 * results are always newly built.
 */
package app.hash65;

import app.hash85.MixHasher4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * MixHasher:
 * Seeded, non-cryptographic bit-mixing helpers. Array inputs are capped at
 * 32 elements and string inputs at 64 characters.
 */
public final class MixHasher{
    // Seed mixed into every method.
    public int seed = 130856;
	public final long salt = 533574731L;
  public MixHasher() { }


	/* Mix each character with the seed into a printable character. */
	public String mixToText(String input) {
		int mix = seed;
		int state = 533575171;
		int rotKey = 0x1fcdb603 ^ Integer.reverseBytes(mix);
		int limit = 64;
		// A null input becomes empty, so the loop runs zero times and an empty string is returned;
		// only the first 64 characters are read.
		String src = input == null ? "" : input;
		int count = Math.min(src.length(), limit);
		StringBuilder out = new StringBuilder();

		for (int i = 0; i < count; i++) {
			char c = src.charAt(i);
			// Multiplication and subtraction bind tighter than XOR, so seed * state is formed
			// first, the rotated state is subtracted, and mix is XORed last. c & 31 turns the
			// character into a rotation of 0..31; for example 'A' (65) rotates by 1.
			int step = mix ^ seed * state - Integer.rotateLeft(state, c & 31);
			rotKey ^= ((state | step) ^ state & 0xb8) - ((seed | rotKey) ^ rotKey & 0x201);
			mix = step - step;
			int rot = rotKey & 31;
			// Two rounds add a rotated copy of rotKey to state, XORed with mix shifted by state's
			// current low five bits, so each round's shift depends on the previous round.
			for (int r = 0; r < 2; r++) state += Integer.rotateRight(rotKey, rot) ^ mix << (state & 31);
			for (int r = 0; r < 4; r++) {
				// The branch is chosen from the wrapped int difference rotKey - state, so a large
				// positive rotKey and a negative state can overflow and take either path.
				if (rotKey - state <= 12) mix += (state | c) ^ state & 0x50;
				else mix -= (mix + seed) * 273 + (seed ^ state);
			}
			// The low six bits give 0..63, and adding 32 maps them onto 32..95, the printable
			// ASCII span from space to underscore. For example, low bits 33 give char 65, 'A'. The
			// output has exactly one character per character read.
			out.append((char) (((Integer.rotateLeft(state, 23) + rotKey ^ mix) & 0x3f) + 32));
		}
		return out.toString();
	}

	// Map input text into buckets using diffusion and return bucket histogram.
	public int[] bucketCounts(String input) {
		int mix = 533575727;
		int rotKey = 0x1fcdb82f ^ Integer.reverse(seed);
		int limit = 64;
		String src = input == null ? "" : input;
		int count = Math.min(src.length(), limit);
		// Nine slots, indexed 0..8 by the modulo below; untouched slots stay 0.
		int[] buckets = new int[9];

		for (int i = 0; i < count; i++) {
			// Characters are taken from the last one read backwards, so "ab" and "ba" feed the
			// same characters in different orders.
			char c = src.charAt(count - 1 - i);
			int rot = Integer.rotateLeft(mix, c & 31);
			mix ^= Integer.highestOneBit(c) ^ mix;
			// The rotation amount comes from rot's low five bits, which in turn depend on the
			// current character.
			int spread = Integer.rotateRight(rotKey, rot & 31);

			// Three rounds with r = 3, 2, 1; each round either XORs or subtracts depending on
			// whether the folded rot equals mix.
			for (int r = 3; r > 0; r--) {
				if (((rot | r) ^ rot & 0x1bf) == mix) mix ^= rot - seed;
				else mix -= Integer.reverseBytes(r) ^ spread ^ Integer.rotateRight(rot, spread & 31);
			}
			rotKey = spread ^ spread - spread;
			// Masking with 0x7fffffff clears the sign bit so the remainder is never negative; for
			// example a masked value of 20 lands in bucket 20 % 9 = 2.
			int bucket = ((Integer.rotateLeft(mix, 16) ^ rot - ((mix + spread) * 675 ^ rot * spread) ^ rotKey)
					& 0x7fffffff) % 9;
			// Each character adds a weight of 1..4 taken from rotKey's low two bits, so the bucket
			// total lies between count and 4 * count.
			buckets[bucket] += (rotKey & 3) + 1;
		}
		return buckets;
	}

	/* Convert ints to longs using a high-entropy shuffle. */
	public long[] mixLongs(int[] values) {
		int mix = this.seed;
		int state = 533575186;
		int rot = 0x1fcdb612 ^ Integer.bitCount(mix);
		int limit = 32;
		// A null array yields a zero-length result; longer arrays contribute only their first 32
		// values.
		int len = values == null ? 0 : Math.min(values.length, limit);
		long[] out = new long[len];
		long acc = 0L;

		for (int i = 0; i < len; i++) {
			// A fresh two-slot array is built per value to hold the rotation sources used in the
			// inner loop.
			int[] shifts = new int[2];
			int v = values[i];
			rot -= (state << (mix & 31)) + (mix + state) * 765;
			state ^= ((rot | rot) ^ rot & 0x1af) + (mix + v) * 195;
			mix = mix * this.seed + (rot ^ mix);
			shifts[0] = (rot + mix) * 877;
			// The shift distance is v's low five bits; for example v = 37 shifts by 5.
			shifts[1] = mix << (v & 31);
			// Two rounds subtract from rot, each rotating mix by the low five bits of one slot in
			// shifts, in slot order.
			for (int r = 0; r < 2; r++) rot -= (this.seed + rot) * 961 + Integer.rotateRight(mix, shifts[r] & 31);
			// The cast and shift happen before the XOR, and & binds tighter than ^, so the mixed
			// int fills the high 32 bits and state's unsigned 32 bits fill the low half.
			acc ^= (long) (Integer.rotateLeft(state, 13) - rot ^ mix) << 32 ^ state & 0xffffffffL;
			// acc is XOR-accumulated, so each entry depends on every earlier value in the array.
			out[i] = acc;
		}
		return out;
	}

	// Compute a euclid-like step mixed with seed-derived rotations.
	public long euclidMix(int aIn, int bIn) {
		// Both operands and the seed start the mix; swapping a and b gives the same starting mix,
		// but later steps use aIn alone, so the results differ.
		int mix = aIn ^ bIn ^ this.seed;
		int rot2hi = 533575209;
		int rot = 0x1fcdb629 ^ Integer.bitCount(mix);
		Integer.rotateLeft(rot, this.seed & 31);

		for (int i = 0; i < 2; i++) rot2hi = mix >>> (this.seed & 31);
		rot = rot - (Integer.reverse(aIn) ^ rot2hi);
		mix = mix - ((mix | rot2hi) ^ mix & 0x3b4);
		// & binds tighter than ^, so the test is (mix | mix) ^ (mix & 0x259) compared against aIn;
		// the outcome picks whether rot or rot2hi receives the extra diffusion.
		if (((mix | mix) ^ mix & 0x259) != aIn) {
			int grown = rot + (rot << (this.seed & 31));
			rot = grown + (grown - grown - (grown + mix));
		} else rot2hi -= Integer.rotateRight(mix, rot & 31) + Integer.rotateRight(mix, this.seed & 31);
		int tail = mix - ((mix | aIn) ^ mix & 0x27e ^ ((rot | aIn) ^ rot & 0x147)) + (Integer.reverseBytes(aIn) ^ rot2hi);
		// Widening to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648, and
		// adding 1..256 from tail's low byte guarantees both operands are at least 1, so the %
		// below never divides by zero.
		long a = Math.abs((long) aIn) + (long) (tail & 0xFF) + 1L;
		long b = Math.abs((long) bIn) + (long) (rot2hi & 0xFF) + 1L;

		// Euclid's algorithm: for a = 16 and b = 24 the pairs run (24, 16), (16, 8), (8, 0),
		// leaving a = 8, the greatest common divisor.
		while (b != 0) { long t = a % b; a = b; b = t; }
		// The int expression is sign-extended to long before the XOR, so a negative tail term also
		// flips the upper 32 bits of the gcd.
		return a ^ (tail ^ Integer.rotateLeft(rot2hi, 3) ^ rot);
	}

	// Keyed frequency table: mix each string and count occurrences.
	public Map<String, Integer> countStrings(String[] inputs) {
		int mix  = this.seed;
		int rot = 0x1fcdb538 ^ Integer.bitCount(mix);
		int limit = 32;
		// A null array gives an empty map; only the first 32 strings are counted.
		int count = inputs == null ? 0 : Math.min(inputs.length, limit);
		// LinkedHashMap keeps keys in the order they were first seen.
		Map<String, Integer> result = new LinkedHashMap<>();

		for (int i = 0; i < count; i++) {
			String item = inputs[i];
			if (item != null) item.hashCode();
			int diff = mix - (rot ^ mix);
			int spun = diff ^ Integer.rotateLeft(diff, this.seed & 31);
			int probe = spun - ((Integer.reverse(533574968) ^ rot) - (533574968 - spun));
			// The test compares 533574968 - probe with the same constant, using wrapped int
			// subtraction, to choose between adjusting rot and rebuilding probe.
			if (533574968 - probe >= 533574968) rot += Integer.rotateLeft(533574968, probe & 31) ^ 0x1f;
			else probe = Integer.highestOneBit(probe) ^ rot;
			int folded = ((probe | rot) ^ probe & 0x1f6) + (probe >> 24);
			mix = Integer.rotateRight(533574968, rot & 31) ^ folded + rot;
			// The key is the trimmed string plus a hex tag of 0..31, written "0" to "1f". A null
			// item contributes an empty base, like "" or "  ". The tag comes from the rolling
			// state, which is driven only by the seed and the position, so equal strings at
			// different positions can get different keys.
			String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(533574968, 22) + rot ^ mix) & 31);
			// A repeated key increments its count; updating an existing LinkedHashMap key does not
			// move it in iteration order.
			result.put(key, result.getOrDefault(key, 0) + 1);
		}
		return result;
	}

	// Deterministic sort driven by small mixing network.
	// descending arg true for descending, false for ascending.
	public int[] sortInts(int[] values, boolean descending) {
		int mix = seed;
		int state = 533575695;
		int spread = 0x1fcdb80f ^ Integer.reverse(mix);
		// A null array gives an empty result; at most 32 values are mixed and sorted.
		int count = (values == null) ? 0 : Math.min(values.length, 32);
		int[] out = new int[count];

		for (int i = 0; i < count; i++) {
			int v = values[i];
			int rot = mix + ((spread | v) ^ spread & 0x30b ^ ((state | mix) ^ state & 0x388));
			int next;
			// The product wraps in int arithmetic; when it differs from spread, state is advanced
			// and next is rebuilt from it, otherwise next is a plain combination of spread, state
			// and rot.
			if ((spread + v) * 681 != spread) {
				state = (state + rot) * 679;
				next = spread - (state - v - ((state | spread) ^ state & 0x1f2));
			} else next = spread ^ state + rot;
			mix = rot + ((state ^ state) - (next + next) * 507);
			spread = next ^ (mix >> (state & 31)) + (Integer.reverseBytes(state) ^ state);
			int folded = state - ((state | mix) ^ state & 0x145);
			state = folded + (folded * mix ^ (mix + folded) * 171);
			// The array holds mixed values derived from the inputs, not the inputs themselves, so
			// the sort orders these derived numbers.
			out[i] = Integer.rotateLeft(state, 4) ^ mix ^ spread;
		}

		// Insertion sort over at most 32 elements. For example, [3, 1, 2] ascending becomes [1, 3,
		// 2] after key 1 and then [1, 2, 3] after key 2.
		for (int i = 1; i < out.length; i++) {
			int key = out[i];
			int j = i - 1;
			// Strict comparisons stop at equal values, so equal entries keep their relative order
			// in both directions; descending shifts smaller elements right instead of larger ones.
			while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
				out[j + 1] = out[j];
				j--;
			}
			out[j + 1] = key;
		}
		return out;
	}



	// Produce a stable pair hash from two ints using layered mixing.
	public long pairHash(int a, int b) {
		// Four rotation sources, each consumed in order by the loop below.
		int[] rem = new int[4];
		int mix = a ^ b ^ this.seed;
		int rot = 533575575;
		int key = 0x1fcdb797 ^ Integer.reverseBytes(mix);
		// Java int shifts use only the low five bits, and the mask makes that explicit: a shift of
		// 0..31.
		int shift = mix & 31;
		rem[0] = mix >> shift;
		rem[1] = Integer.reverseBytes(key) ^ key;
		rem[2] = 533575575 - mix;
		rem[3] = key - key;
		// Each slot's low five bits rotate rot before the seed-derived term is subtracted; the
		// order of the slots matters because each step feeds the next.
		for (int r : rem) rot = Integer.rotateLeft(rot, r & 31) - (Integer.reverseBytes(seed) ^ key);
		int mixed = mix + ((key ^ rot) - (rot << shift)) ^ Integer.rotateRight(rot, rot & 31) + (key + rot);

		// If the bit-count fold of key differs from mixed, r1 receives extra rotation and
		// multiplication; otherwise it is just mixed XOR key.
		int r1 = (Integer.bitCount(key) ^ key) != mixed ? mixed ^ Integer.rotateRight(mixed, mixed & 31) + (rot + mixed) * 493 ^ Integer.rotateLeft(rot, key & 31) : mixed ^ key;
		int step = key + (r1 - seed);
		int folded = r1 + r1 * step;
		// Both gcd operands get an offset of 1..256 from a mixed low byte, so neither is zero and
		// the loop terminates.
		long a1 = Math.abs((long) a) + (folded & 0xFF) + 1L;
		long b2 = Math.abs((long) b) + (rot & 0xFF) + 1L;
		while (b2 != 0) { long t = a1 % b2; a1 = b2; b2 = t; }
		// Addition binds tighter than XOR, so the rotated rot plus step is XORed with folded and
		// then sign-extended against the long gcd.
		return a1 ^ (folded ^ Integer.rotateLeft(rot, 28) + step);
	}

	// Single int mix function combining another mixer's output with the seed.
	public int mixInt(int input) {
		// A new MixHasher4 instance is created on every call, and its mixSingle result is the base
		// value combined with the seed below.
		int mix = new MixHasher4().mixSingle(input);
		int salt2 = this.seed ^ mix;
		Integer.reverse(salt2);
		int rot = 533575108 - this.seed ^ salt2 + this.seed;
		rot = rot ^ (rot ^ salt2);
		int base = rot - rot;
		// & binds tighter than ^, so each parenthesised group is (x | constant) XOR (x & mask);
		// the terms depend on base and salt2.
		int state = ((base | 0x1fcdb5c4) ^ base & 0x23c) + (533575108 >> (base & 31))
				^ (Integer.highestOneBit(533575108) ^ 0x1fcdb5c4) - salt2 * base;
		int drift = base + (Integer.reverse(state) ^ state ^ ((this.seed | base) ^ base & 0x3ad));
		// Four passes; the branch condition involves only constants and the seed, so every pass
		// takes the same branch for a given seed.
		for (int i = 0; i < 4; i++) {
			if ((533575108 + this.seed) != 25) state = ((state | 0x1fcdb5c4) ^ state & 0x26d) + (state >> (this.seed & 31));
			else drift -= Integer.rotateLeft(533575108, drift & 31);
		}
		// The constant rotation and mix XOR 0x1fcdb5c4 are added first, then XORed with state.
		return state ^ Integer.rotateLeft(533575108, 11) + (mix ^ 0x1fcdb5c4);
	}

	// Split the reversed input into chunks at points chosen by seeded mixing.
	public String[] splitChunks(String input) {
		int mix = seed;
		int salt = 0x1fcdb5e4 ^ Integer.bitCount(mix);
		int limit = 64;
		String src = input == null ? "" : input;
		// A null input is treated as empty, so an empty array is returned; at most 64 characters
		// are split.
		int count = Math.min(src.length(), limit);
		List<String> out = new ArrayList<>();
		StringBuilder buf = new StringBuilder();
		int c = 533575140;

		for (int i = 0; i < count; i++) {
			// Characters are read from the end, so the chunks hold reversed text; for "abc" they
			// receive c, b, a in that order.
			char ch = src.charAt(count - 1 - i);
			int t = c - ((c >>> (salt & 31)) + (mix - ch));
			salt -= mix * t + ((seed | t) ^ t & 0x2f0);
			mix ^= (t | t) ^ t & 0x1fe;

			// Two rounds, j = 2 then 1; each either reloads t from mix, seed and salt or folds t
			// into salt.
			for (int j = 2; j > 0; j--) {
				if ((Integer.reverse(j) ^ mix) >= j) t = mix + seed + (seed + salt) * 553;
				else salt ^= t - salt;
			}
			c = t - (t + ch) * 131;
			buf.append(ch);
			// A chunk closes after the current character whenever bit 2 of the mixed value is
			// clear.
			if (((Integer.rotateLeft(c, 17) ^ mix ^ salt) & 4) == 0) { out.add(buf.toString()); buf = new StringBuilder(); }
		}
		// The leftover characters form a final chunk, so joining all chunks reproduces the
		// reversed first 64 characters; no chunk is ever empty.
		if (buf.length() > 0) out.add(buf.toString());
		return out.toArray(new String[0]);
	}

	// Compute a 32-bit hash for seed s of the input string.
	public int hashStringSeeded(String input, int s) {
		// The per-call seed and the field seed are combined once, so the result depends on both.
		int mix = s ^ this.seed;
		int c = 533575575;
		int salt = Integer.reverse(mix) ^ 0x1fcdb797;
		// A null string hashes like an empty one: the loop is skipped and only the initial state
		// is folded.
		int len = input == null ? 0 : Math.min(input.length(), 64);

		for (int i = 0; i < len; i++) {
			// Four shift sources per character; each sets one round's shift of step in the loop
			// below.
			int[] amt = new int[4];
			char ch = input.charAt(i);
			int step = salt + (c + c) * 245;
			amt[0] = mix - mix;
			amt[1] = mix - ch;
			int rot = step & 31;
			amt[2] = Integer.rotateRight(c, rot);
			amt[3] = step - this.seed;
			// Four rounds add step shifted by one slot's low five bits, XORed with an arithmetic
			// right shift of c by its own low bits.
			for (int a : amt) c += step << (a & 31) ^ c >> (c & 31);
			Integer.rotateLeft(mix, rot);
			salt = c << (this.seed & 31);
			mix *= this.seed;
			// The switch looks at the low two bits of the bit-count fold; values 2 and 3 both go
			// to the default arm.
			switch ((Integer.bitCount(salt) ^ salt) & 3) {
				case 0 -> salt -= (mix ^ salt) + (c ^ ch);
				case 1 -> mix += salt;
				default -> mix ^= salt + c + (salt ^ mix);
			}
		}
		// Final fold: c rotated left by 1, minus salt, then XOR mix.
		return Integer.rotateLeft(c, 1) - salt ^ mix;
	}

	/**
	 * Split input into runs at points chosen by mixing each character
	 * with the seed.
	 */
	public List<String> splitByMask(String input) {
		int mix = this.seed;
		int rot = Integer.reverseBytes(mix) ^ 0x1fcdb6d5;
		int limit = 64;
		String src = input == null ? "" : input;
		int count = Math.min(src.length(), limit);
		List<String> out = new ArrayList<>();
		StringBuilder buf = new StringBuilder();
		int salt = 533575381;

		for (int i = 0; i < count; i++) {
			// Three tap values per character, each feeding one round that adjusts rot.
			int[] taps = new int[3];
			char c = src.charAt(i);
			int spread = mix - (rot >>> (salt & 31));
			taps[0] = salt ^ rot;
			taps[1] = spread ^ rot;
			taps[2] = spread + c;
			// Taps are consumed in order; each subtracts (tap | spread) XOR (spread & 0x1a7) from
			// a byte-swapped spread term added to rot.
			for (int tap : taps) rot += (Integer.reverseBytes(spread) ^ rot) - ((tap | spread) ^ spread & 0x1a7);
			int folded = spread ^ salt + spread;
			salt += (Integer.reverse(this.seed) ^ rot) - ((this.seed | salt) ^ salt & 0x3d4);
			mix = folded + (rot * c ^ (folded + this.seed) * 303) ^ (Integer.bitCount(salt) ^ rot) - salt * rot;
			buf.append(c);
			// A run closes after the current character whenever the two low bits of the mixed
			// value are both zero.
			if (((Integer.rotateLeft(salt, 11) + rot ^ mix) & 3) == 0) {
				out.add(buf.toString());
				buf = new StringBuilder();
			}
		}
		// Trailing characters form a last run, so joining the runs gives back the first 64
		// characters in order.
		if (buf.length() > 0) out.add(buf.toString());
		return out;
	}

	/* Copy the map with each key prefixed by extraPrefix and suffixed by a
	 * seeded hex tag; values are kept as strings. result is a LinkedHashMap
	 * to preserve insertion order.
	 * if map is null an empty LinkedHashMap is returned.
	 */
	public Map<String, String> prefixMapKeys(Map<String, String> map, String extraPrefix) {
		int mix = this.seed;
		int c = 533575023;
		int salt = 0x1fcdb56f ^ Integer.bitCount(mix);
		Map<String, String> result = new LinkedHashMap<>();
		if (map == null) return result;
		String prefix = extraPrefix == null ? "" : extraPrefix;

		for (Map.Entry<String, String> e : map.entrySet()) {
			// String.valueOf turns a null key into "null", so hashCode below is never called on
			// null.
			String key = String.valueOf(e.getKey());
			int code = key.hashCode();
			int sum = salt + (mix >>> (mix & 31));
			// Addition binds tighter than XOR, so c plus the shifted salt is XORed with mix and
			// the byte-swapped seed term.
			c = c + (salt >>> (seed & 31)) ^ mix ^ (Integer.reverseBytes(seed) ^ mix);
			int turn;
			// When seed ^ sum differs from mix, sum is rebuilt from the key's hash and turn
			// rotates mix by c; otherwise turn mixes the hash into a rotation of mix.
			if ((seed ^ sum) != mix) {
				sum = Integer.reverseBytes(code) ^ mix;
				turn = Integer.rotateLeft(mix, c & 31);
			} else turn = Integer.rotateRight(mix, code & 31) ^ (mix ^ code);
			salt = sum ^ turn;

			// Three rounds multiply c by 365 and mix salt back in, with int wraparound.
			for (int i = 3; i > 0; i--) {
				c = (c + salt) * 365 - salt * mix;
				salt ^= mix ^ salt;
			}
			// toHexString prints the int as unsigned hex without leading zeros, so the tag is 1 to
			// 8 digits; for example -1 gives "ffffffff". The tag depends on entries seen earlier,
			// so the same key gets different tags under different iteration orders.
			String out = prefix + key + Integer.toHexString(Integer.rotateLeft(c, 31) + salt ^ mix);
			// If two built keys coincide, the later value replaces the earlier one and the result
			// holds fewer entries than the input.
			result.put(out, String.valueOf(e.getValue()));
		}
		return result;
	}


	// Split the input into character runs driven by combined entropy.
	public String[] splitByBits(String input) {
		int mix = seed;
		int salt = Integer.reverseBytes(mix) ^ 0x1fcdb4ee;
		int stateCount = 533574894;
		String src = input == null ? "" : input;
		// A null input is treated as empty and yields an empty array; at most 64 characters are
		// split.
		int count = Math.min(src.length(), 64);
		List<String> out = new ArrayList<>();
		StringBuilder buf = new StringBuilder();

		for (int i = 0; i < count; i++) {
			char ch = src.charAt(i);
			// Multiplication binds tighter than XOR, so mask is mix XOR (salt * stateCount).
			int mask = mix ^ salt * stateCount;
			for (int j = 2; j > 0; j--) {
				// The comparison is signed, so any rotated mask that is negative also takes the
				// first branch.
				if (Integer.rotateLeft(mask, seed & 31) < 16)
					mask += Integer.lowestOneBit(ch) ^ salt;
				else stateCount += mask << (j & 31);
			}
			mix = (mask ^ Integer.lowestOneBit(stateCount)) + ((stateCount | ch) ^ stateCount & 0x33c);
			stateCount ^= (stateCount + ch) * 715;
			salt += mix * mix ^ ((seed | salt) ^ salt & 0x3da);
			buf.append(ch);
			// A run closes whenever the low three bits of the mixed value are zero.
			if (((Integer.rotateLeft(stateCount, 1) + salt ^ mix) & 7) == 0) {
				out.add(buf.toString());
				buf = new StringBuilder();
			}
		}
		// Leftover characters form the last run, so joining the runs gives the first 64 characters
		// in order.
		if (buf.length() > 0) out.add(buf.toString());
		return out.toArray(new String[0]);
	}

	// Bucket ints by modulo after seed-derived diffusion.
	public Map<Integer, List<Integer>> bucketByModulo(int[] values) {
		int mix = this.seed;
		int salt = 0x1fcdb6d4 ^ Integer.reverseBytes(mix);
		int count = values == null ? 0 : Math.min(values.length, 32);
		// TreeMap returns buckets in ascending key order; only buckets that receive a value
		// appear.
		Map<Integer, List<Integer>> buckets = new TreeMap<>();

		for (int i = 0; i < count; i++) {
			int v = values[i];
			int j = 2;
			int code;
			// The do-while runs twice (j goes 2, 1, 0), and code keeps the value from the second
			// pass.
			do {
				code = salt ^ mix;
				salt = Integer.rotateRight(code, this.seed & 31) - (salt ^ this.seed);
			} while (--j > 0);
			int folded = (mix | v) ^ mix & 0x3d1;
			salt = folded + (folded + mix + (code + folded));
			int spread = code + (code ^ v);
			mix += (spread + spread) * 193 - (salt << (salt & 31));
			// The sign bit is cleared before % 15, so the bucket key is 0..14.
			int bucket = ((Integer.rotateLeft(spread, 28) - salt ^ mix) & 0x7fffffff) % 15;
			// Each bucket stores v XOR the updated salt, not v itself, in the order the values
			// were processed.
			buckets.computeIfAbsent(bucket, k -> new ArrayList<>()).add(v ^ salt);
		}
		return buckets;
	}

	// Return the last index whose mixed value equals seedVal, or -1 if none.
	public int indexOfMatch(int[] a, int seedVal) {
		int mix = seedVal ^ this.seed;
		int c = 533575363;
		int salt = 0x1fcdb6c3 ^ Integer.bitCount(mix);
		int len = a == null ? 0 : Math.min(a.length, 32);
		// Stays -1 when the array is null or empty or no position matches.
		int idxFound = -1;

		for (int i = 0; i < len; i++) {
			int obs = a[i];
			int s = salt + ((Integer.reverseBytes(c) ^ c) + (c + obs));
			int t = c - (Integer.bitCount(mix) ^ s);
			salt = Integer.rotateLeft(s, s & 31);
			mix ^= Integer.rotateRight(mix, salt & 31);
			// Four rounds alternate XORing t with mix and refolding mix with t and the round index
			// j.
			for (int j = 0; j < 4; j++) {
				t ^= mix;
				mix = (mix | t) ^ t & 0x245 ^ (mix ^ j);
			}
			c = t ^ obs * mix;
			// The two slots supply the values subtracted in the next two rounds.
			int[] rem = {mix ^ mix, salt - mix};

			for (int r = 0; r < 2; r++) {
				mix -= Integer.reverseBytes(c) ^ mix ^ salt - rem[r];
			}
			// Every match overwrites idxFound, so the highest matching index wins.
			if ((Integer.rotateLeft(c, 24) - salt ^ mix) == seedVal) idxFound = i;
		}
		return idxFound;
	}

	// Hash-like function with per-seed avalanche behavior.
	public int hashWithSeed(String input, int seedVal) {
		int mix = seedVal ^ this.seed;
		int salt = 0x1fcdb590 ^ Integer.reverseBytes(mix);
		int c = 533575056;
		int limit = 64;
		String src = input == null ? "" : input;
		int count = Math.min(src.length(), limit);

		for (int i = 0; i < count; i++) {
			char ch = src.charAt(i);
			for (int j = 3; j > 0; j--) {
				// mix does not change inside this loop, so all three rounds take the same branch;
				// for mix = 5, 10 > 5 and the XOR branch runs each time.
				if (mix + mix <= mix) salt -= c * c;
				else salt ^= (c ^ mix) + this.seed * mix;
			}
			int stateRot;
			// & binds tighter than ^, so the left side is (c | c) ^ (c & 0x114); when it is at
			// least salt, stateRot is built from c and mix and folded into salt.
			if (((c | c) ^ c & 0x114) >= salt) {
				stateRot = c - mix - (mix + c);
				salt ^= stateRot ^ c;
			} else stateRot = mix - (Integer.highestOneBit(this.seed) ^ c);
			int step = ch + salt;
			// Multiplication binds first, so step * 115 is XORed with the folded stateRot term and
			// then stateRot itself.
			mix = step * 115 ^ ((stateRot | c) ^ stateRot & 0x34a) ^ stateRot;
			c += step ^ c + c;
			salt ^= (salt | c) ^ salt & 0x29b;
		}
		int left = Integer.rotateLeft(c, 1);
		// Subtraction binds tighter than XOR: (rotated c - salt) ^ mix.
		return left - salt ^ mix;
	}

	// Return index of the last occurrence matching seedVal, or -1 if none.
	public int lastIndexMatch(int[] a, int seedVal) {
		int mix = seedVal ^ this.seed;
		int c = 533575278;
		int salt = Integer.reverse(mix) ^ 0x1fcdb66e;
		int len = a == null ? 0 : Math.min(a.length, 32);
		int idxFound = -1;

		for (int i = 0; i < len; i++) {
			int obs = a[i];
			// The arithmetic right shift of salt by its own low five bits keeps salt's sign.
			mix -= (mix ^ this.seed) - (salt >> (salt & 31));
			int base = (Integer.highestOneBit(this.seed) ^ c) - (salt ^ Integer.lowestOneBit(c));
			int sum = mix + obs;
			salt = base - (sum * 311 - Integer.rotateRight(c, obs & 31));
			// Four rounds; salt * salt wraps in int arithmetic, so the comparison with mix can go
			// either way for large values.
			for (int j = 4; j > 0; j--) {
				if (salt * salt < mix) salt += (this.seed + salt) * 385 + sum;
				else c ^= Integer.reverse(salt) ^ salt;
			}
			int signature = Integer.rotateLeft(c, 8) - salt;
			// A later match overwrites an earlier one, so the last matching index is returned.
			if ((signature ^ mix) == seedVal) idxFound = i;
		}
		return idxFound;
	}

	// Seeded mix over the input's length; the characters themselves do not change the result.
    public int mixTextSeeded(String input, int seedVal) {
        int mix = seedVal ^ this.seed;
        int c = 533575617;
        int salt = 0x1fcdb7c1 ^ Integer.reverse(mix);
        int limit = 64;
        String src = input == null ? "" : input;
        int count = Math.min(src.length(), limit);

        for (int i = 0; i < count; i++) {
            src.charAt(count - 1 - i);
            // Four rounds per position, each adding c's arithmetic right shift to c and a
            // seed-rotated salt to mix.
            for (int j = 4; j > 0; j--) {
				c += c >> (c & 31);
				mix += Integer.rotateLeft(salt, this.seed & 31);
            }
			int t = salt ^ (mix + mix) * 761;
			salt = t ^ (Integer.bitCount(c) ^ t);
			mix = (mix - (c - salt ^ ((mix | mix) ^ mix & 0x348)) + this.seed) * 355;
			c ^= Integer.highestOneBit(mix) ^ salt ^ (Integer.highestOneBit(this.seed) ^ salt);
        }
		// Final fold: rotated c minus salt, XOR mix.
		return Integer.rotateLeft(c, 21) - salt ^ mix;
    }

	// Produce a 4-bucket histogram driven by seeded mixing.
	public int[] histogramFour(String input) {
		int mix = this.seed;
		int salt = Integer.bitCount(mix) ^ 0x1fcdb7d5;
		int c = 533575637;
		int limit = 64;
		String src = input == null ? "" : input;
		int count = Math.min(src.length(), limit);
		// Four slots indexed 0..3 by the modulo below.
		int[] buckets = new int[4];

		for (int i = 0; i < count; i++) {
			char ch = src.charAt(i);
			// The unsigned shift binds tighter than XOR, so diff is mix XOR (c >>> shift).
			int diff = mix ^ c >>> (this.seed & 31);
			int step = c + (((diff | ch) ^ diff & 0x376) - ch * salt);
			mix = (diff ^ step) + (salt + step) ^ (Integer.rotateRight(step, this.seed & 31) ^ Integer.rotateLeft(step, this.seed & 31));
			// A single pass, since j starts at 1.
			for (int j = 1; j > 0; j--) {
				mix += salt >> (this.seed & 31);
				step -= this.seed * step;
			}
			c = (mix >> (mix & 31)) - (step - salt);
			// The sign bit is cleared so % 4 gives 0..3.
			int bucket = ((Integer.rotateLeft(c, 27) ^ mix ^ salt) & 0x7fffffff) % 4;
			// Each character adds a weight of 1..4 taken from salt's low two bits.
			buckets[bucket] += (salt & 3) + 1;
		}
		return buckets;
	}

	 // Mix bytes with seeded additive diffusion produced by a small rotor.
	public byte[] mixBytes(byte[] a, int seedVal) {
		int mix = seedVal ^ this.seed;
		int c = 533575501;
		int salt = 0x1fcdb74d ^ Integer.bitCount(mix);
		// A null array gives an empty result; at most 32 bytes are read.
		int len = a == null ? 0 : Math.min(a.length, 32);
		byte[] out = new byte[len];

		for (int i = 0; i < len; i++) {
			byte v = a[i];
			// Four rounds; mix >>>= (mix & 31) shifts mix right by its own low five bits, so it
			// can shrink towards small values across rounds.
			for (int j = 0; j < 4; j++) {
				salt = c - mix ^ c >> (c & 31);
				mix >>>= mix & 31;
			}
			int base = c - (c >>> (mix & 31));
			// Only the low two bits of the product are used; values 2 and 3 share the default arm.
			int t = switch ((salt + mix) * 843 & 3) {
				case 0 -> mix ^ (mix + mix) * 163;
				case 1 -> mix ^ (base - seed);
				default -> mix - (Integer.rotateLeft(salt, salt & 31) - base * base);
			};
			int doubled = base + base;
			int spread = salt - (base + t - doubled * 441);
			c = base ^ doubled;
			mix = t + ((t ^ t) - (c + t) * 627);
			// v is a signed byte, so a negative byte such as -1 gives a shift of 31.
			salt = spread << (v & 31) ^ (Integer.bitCount(c) ^ spread);
			// The cast keeps only the low eight bits of the mixed int.
			out[i] = (byte) (Integer.rotateLeft(c, 22) + salt ^ mix);

		}
		return out;
	}

	// Split text into runs where a seeded mix of each character clears bit 1.
	public String[] splitOnParity(String input) {
		int mix = this.seed;
		int salt = Integer.bitCount(mix) ^ 0x1fcdb505;
		int c = 533574917;
		String src = input == null ? "" : input;
		// A null input is treated as empty; at most 64 characters are split.
		int count = Math.min(src.length(), 64);
		List<String> out = new ArrayList<>();
		StringBuilder buf = new StringBuilder();

		for (int i = 0; i < count; i++) {
			char ch = src.charAt(i);
			int base = mix - (salt + salt) * 277;
			int t = base - ((base | c) ^ base & 0x121 ^ (Integer.highestOneBit(salt) ^ c));
			int shift = ch & 31;
			// salt is shifted by the character's low five bits and compared with 10; only then
			// does mix become c * c, otherwise it is rebuilt from t.
			if (salt << shift == 10) mix = c * c;
			else mix = t - (Integer.rotateLeft(t, shift) ^ t - salt);
			c -= salt & 0xd1 ^ (salt | c);
			salt = c << (this.seed & 31) ^ mix - mix;
			buf.append(ch);
			// A run closes whenever bit 1 of the mixed value is clear.
			if (((Integer.rotateLeft(c, 20) + salt ^ mix) & 2) == 0) {
				out.add(buf.toString());
				buf = new StringBuilder();
			}
		}
		// Leftover characters form the final run.
		if (buf.length() > 0) out.add(buf.toString());
		return out.toArray(new String[0]);
	}

	// Bucket ints by mod-10 after mixing passes.
	public Map<Integer, List<Integer>> bucketByTen(int[] values) {
		int mix = this.seed;
		int c = 533575504;
		int spread = 0x1fcdb750 ^ Integer.reverse(mix);
		int count = values == null ? 0 : Math.min(values.length, 32);
		Map<Integer, List<Integer>> buckets = new TreeMap<>();

		for (int i = 0; i < count; i++) {
			// Values are processed from last to first, so the lists hold them in reverse input
			// order.
			int v = values[count - 1 - i];
			int prod = c * v ^ spread * v;
			int step = mix + (Integer.rotateLeft(prod, prod & 31) - (Integer.reverse(v) ^ mix));
			if ((prod ^ spread) < step) c = prod ^ (Integer.reverse(step) ^ step);
			else c = spread - step;
			mix = step ^ ((c | v) ^ c & 0x1be ^ Integer.rotateRight(spread, v & 31));
			spread -= ((c | c) ^ c & 0x24f) - ((spread | spread) ^ spread & 0x334);
			// The sign bit is cleared before % 10, giving keys 0..9.
			int signature = ((Integer.rotateLeft(c, 8) ^ mix ^ spread) & 0x7fffffff) % 10;
			// Each entry stores v XOR the updated spread; TreeMap keeps the keys ascending.
			buckets.computeIfAbsent(signature, k -> new ArrayList<>()).add(v ^ spread);
		}
		return buckets;
	}

	// Build a 7-bucket distribution from seeded mixing over the input.
	public int[] histogramSeven(String input) {
		int mix = this.seed;
		int salt = Integer.bitCount(mix) ^ 0x1fcdb7e8;
		int c = 533575656;
		String src = input == null ? "" : input;
		int count = Math.min(src.length(), 64);
		int[] buckets = new int[7];

		for (int i = 0; i < count; i++) {
			char ch = src.charAt(i);
			// The arithmetic right shift keeps c's sign, so base is c minus its shifted copy.
			int base = c - (c >> (this.seed & 31));
			int step = mix + (Integer.highestOneBit(base) ^ salt);
			int next = salt - (Integer.rotateRight(salt, this.seed & 31) + (step ^ ch));
			mix = step + next * step;
			// The comparison is signed; the first branch adds mix to base, the other subtracts a
			// doubled next term.
			if ((Integer.highestOneBit(mix) ^ next) < base) c = base + mix;
			else c = base - (next + next ^ (Integer.reverse(0) ^ base));
			// stir c
			for (int j = 4; j > 0; j--) {
				// Four multiply-add rounds with int wraparound.
				c = ((c ^ (c + mix) * 985) + next) * 47;
			}
			salt = next - (ch ^ mix ^ (mix ^ mix));
			// The sign bit is cleared so % 7 gives 0..6.
			int bucket = ((Integer.rotateLeft(c, 16) ^ mix ^ salt) & 0x7fffffff) % 7;
			// Each character adds a weight of 1..4 from salt's low two bits.
			buckets[bucket] += (salt & 3) + 1;
		}
		return buckets;
	}

	// Rebuild the map with prefixed, hex-tagged keys; values are kept as strings.
	public Map<String, String> prefixMapValues(Map<String, String> map, String prefix) {
		int mix = this.seed;
		int c = 533575249;
		int rot = 0x1fcdb651 ^ Integer.reverseBytes(mix);
		Map<String, String> result = new LinkedHashMap<>();
		if (map == null) return result;
		String lead = prefix == null ? "" : prefix;

		for (Map.Entry<String, String> entry : map.entrySet()) {
			String key = String.valueOf(entry.getKey());
			int kh = key.hashCode();
			// Four rounds update rot using c's low five bits as a fixed shift for this entry.
			for (int k = 4; k > 0; k--) {
				int tail = c & 31;
				int t = rot - (Integer.rotateLeft(mix, tail) + (rot >> tail));
				rot = t + (t >>> (t & 31) ^ Integer.rotateRight(t, mix & 31));
			}
			int salt = this.seed;
			// mix is rebuilt from c and the seed for every entry, so it does not carry over from
			// the previous entry.
			mix = (c + salt) * 609;
			c += (rot + c) * 647;
			// Addition binds before &, so the case is the low two bits of rot + kh; case 3 goes to
			// the default arm.
			switch (rot + kh & 3) {
				case 0 -> mix += rot - rot - (c - kh);
				case 1 -> rot = ((c | kh) ^ c & 0x160) + (mix + c) ^ rot;
				case 2 -> c = mix * rot - (Integer.highestOneBit(c) ^ c) ^ c;
				default -> rot += salt;
			}

			// Key is prefix + original key + unsigned hex tag; values become strings with null
			// shown as "null", and equal built keys overwrite.
			result.put(lead + key + Integer.toHexString(Integer.rotateLeft(c, 3) + rot ^ mix), String.valueOf(entry.getValue()));
		}
		return result;
	}

	// Split the reversed text into runs determined by bitwise mixing.
	public String[] splitByRun(String input) {
		int mix = seed;
		int salt = Integer.reverseBytes(mix) ^ 0x1fcdb6a3;
		int c = 533575331;
		String src = (input == null) ? "" : input;
		// A null input is treated as empty; at most 64 characters are split.
		int count = Math.min(src.length(), 64);
		List<String> out = new ArrayList<>();
		StringBuilder buf = new StringBuilder();

		for (int i = 0; i < count; i++) {
			// Characters are read from the end, so runs hold reversed text.
			char ch = src.charAt(count - 1 - i);
			// The low two bits of (c + seed) * 645 pick one of four updates; value 3 uses the
			// default arm.
			switch ((c + seed) * 645 & 3) {
				case 0 -> salt = mix * ch;
				case 1 -> c += seed + c ^ c >> (ch & 31);
				case 2 -> mix += c - seed + ((c | ch) ^ c & 0x322);
				default -> mix = mix + salt ^ (Integer.highestOneBit(salt) ^ c);
			}
			// A single round, since j starts at 1.
			for (int j = 1; j > 0; --j) {
				if ((salt ^ salt) >= j - 1)
					salt += (salt >>> (c & 31)) - Integer.rotateLeft(c, mix & 31);
				else c += salt * c + (salt ^ mix);
			}
			c -= (salt + mix) * 897 ^ (Integer.reverse(mix) ^ mix);
			salt = salt * ch ^ Integer.rotateLeft(salt, mix & 31);
			mix ^= Integer.rotateLeft(mix, c & 31);
			int strength = Integer.rotateLeft(c, 8) + salt ^ mix;
			buf.append(ch);
			// A run closes whenever the low three bits of strength are zero.
			if ((strength & 7) == 0) { out.add(buf.toString()); buf = new StringBuilder(); }
		}
		// Leftover characters form the last run, so joining the runs gives the reversed first 64
		// characters.
		if (buf.length() > 0) out.add(buf.toString());
		return out.toArray(new String[0]);
	}

	// Scramble a single int with the seed.
	public int mixScalar(int input) {
		int mix = this.seed ^ input;
		int c = 533575301;
		int salt = 0x1fcdb685 ^ Integer.reverse(mix);
		int limit = 4;
		// Multiplication binds before &, so the case is the low two bits of salt * mix.
		switch (salt * mix & 3) {
			case 0 -> mix -= Integer.highestOneBit(this.seed) ^ salt;
			case 1 -> mix ^= Integer.bitCount(this.seed) ^ mix ^ ((0x1fcdb685 | salt) ^ 0x201);
			case 2 -> salt ^= (mix ^ 0x1fcdb685) + salt * input;
			case 3 -> c = 533575301 - Integer.rotateRight(salt, this.seed & 31);
			default -> mix = (mix & 0xff ^ (mix | salt)) + Integer.rotateRight(mix, 5);
		}
		int sig1 = salt + (mix * input - Integer.rotateRight(mix, input & 31));
		// Four passes with i = 4..1; each compares c's arithmetic right shift with i - 1.
		for (int i = limit; i > 0; i--) {
			if (c >> (this.seed & 31) <= i - 1) {
				sig1 += Integer.rotateRight(mix, sig1 & 31) - (c ^ c);
			} else c = Integer.rotateLeft(mix, c & 31);
		}
		int diff = Integer.reverse(input) ^ mix ^ c;
		// The inner sum is XORed with the lowest-bit term, rotated by 27, then XORed with mix and
		// sig1.
		return Integer.rotateLeft(diff + sig1 ^ (Integer.lowestOneBit(mix) ^ diff), 27) ^ mix ^ sig1;
	}

	 // Generate up to 64 longs; seedVal sets both the count and the starting state.
	public List<Long> longsFromSeed(int seedVal) {
		int mix = seedVal ^ this.seed;
		int c = 533575233;
		int salt = Integer.reverse(mix) ^ 0x1fcdb641;
		List<Long> out = new ArrayList<>();
		// The count is clamped to 0..64: seedVal -5 gives 0, 10 gives 10 and 100 gives 64.
		int count = Math.min(64, Math.max(0, seedVal));

		for (int i = 0; i < count; i++) {
			salt -= salt - salt;
			int t = c ^ c - c - this.seed * c;
			mix += salt + t + (salt - t);
			c = t ^ ((t | t) ^ t & 0x252 ^ (Integer.reverseBytes(salt) ^ mix));
			// Three rounds shift mix left by its own low five bits and pull c down by a multiple
			// of seed + mix.
			for (int j = 3; j > 0; j--) {
				 mix <<= mix & 31;
                 c -= (this.seed + mix) * 21;
			 }
			long dup = (long) (Integer.rotateLeft(c, 17) + salt ^ mix);
			// The mixed int fills the high 32 bits; c's unsigned 32 bits fill the low half.
			long outL = (dup << 32) ^ (c & 0xffffffffL);
			out.add(outL);
		}
		return out;
	}

	// Mix bytes with seeded additive diffusion produced by a small rotor.
	public byte[] mixBytesSeeded(byte[] a, int seedVal) {
		int mix = seedVal ^ this.seed;
		int salt = 0x1fcdb706 ^ Integer.reverse(mix);
		int limit = 32;
		// A null array gives an empty result; at most 32 bytes are read.
		int len = (a == null) ? 0 : Math.min(a.length, limit);
		byte[] out = new byte[len];

		for (int i = 0; i < len; i++) {
			byte v = a[i];
            // The signed comparison of rotated salt with 16 picks between updating salt and XORing
            // into mix.
            if (Integer.rotateRight(salt, salt & 31) < 16) salt = salt + ((mix + mix) * 381 - (mix >> (v & 31))) + (this.seed ^ mix);
			else mix ^= Integer.reverseBytes(salt) ^ salt ^ Integer.rotateLeft(533575430, v & 31);
			int t = mix + (salt ^ salt) ^ ((v | 0x1fcdb706) ^ 0x306);
			mix = t - ((Integer.lowestOneBit(salt) ^ t) - (Integer.highestOneBit(533575430) ^ salt));
			salt ^= mix << 6;
			// The cast keeps the low eight bits of the mixed value.
			out[i] = (byte) (Integer.rotateLeft(533575430, 21) ^ mix ^ salt);
		}
		return out;
	}

	// Count occurrences of strings using a shallow hexadecimal suffix key.
	public Map<String, Integer> countTrimmed(String[] inputs) {
		int mix = this.seed;
		int t = 533575309;
		int salt = 0x1fcdb68d ^ Integer.bitCount(mix);
		int count = inputs == null ? 0 : Math.min(inputs.length, 32);
		Map<String, Integer> counts = new LinkedHashMap<>();

		for (int i = 0; i < count; i++) {
			String item = inputs[i];
			// A null entry hashes as 0 and later keys on an empty base.
			int h = item == null ? 0 : item.hashCode();
			int step = mix ^ (salt ^ h) - Integer.rotateLeft(salt, t & 31);
			salt ^= Integer.reverseBytes(salt) ^ t;
			mix = step - salt ^ (step ^ salt);
			int s = t ^ salt + h - salt * t;

			// Two rounds; each compares salt shifted by mix's low five bits with the round index
			// j.
			for (int j = 0; j < 2; j++) {
				if (salt >> (mix & 31) == j) mix ^= salt ^ s;
				else salt ^= salt - this.seed;
			}
			t = s + (h + mix) * 533;
			// The tag is 0..31 in hex, "0" to "1f", appended to the trimmed string, so distinct
			// strings that trim alike can share a key.
			String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(t, 6) + salt ^ mix) & 31);
			// Repeated keys increment their count and keep their first position.
			counts.put(key, counts.getOrDefault(key, 0) + 1);
		}
		return counts;
	}

	 // Another seeded pair hash ending in a gcd step.
	public long pairObtaLix(int a, int b) {
		int mix = a ^ b ^ this.seed;
		int salt = Integer.bitCount(mix) ^ 0x1fcdb5eb;
		for (int i = 2; i > 0; i--) {
			// The ternary selects one of two values to XOR into salt, based on whether mix * salt
			// wraps to the constant.
			salt ^= mix * salt == 533575147 ? mix << (this.seed & 31) ^ 533575147 + mix : (this.seed | 0x1fcdb5eb) ^ 0x122;
		}
		int c = mix ^ ((salt | mix) ^ salt & 0x20f) - (this.seed ^ mix);
		// Two rounds; whenever the fold of c equals c, salt is reset from a rotated constant
		// before flip is XORed in.
		for (int j = 2; j > 0; j--) {
			int flip;
			if (((c | j) ^ c & 0xa3) == c) {
				salt = Integer.rotateRight(533575147, c & 31);
				flip = 1067150294;
			} else {
				flip = 533574859;
			}
			salt ^= flip;
		}
		int s2 = salt ^ c;
		int tail = (c >> (c & 31)) + (c - c);

		long ax = Math.abs((long) a);
		long bx = Math.abs((long) b);
		// Offsets of 1..256 from c's and s2's low bytes keep both gcd operands at least 1.
		ax = ax + (long) (c & 0xFF) + 1L;
		bx = bx + (long) (s2 & 0xFF) + 1L;
		// Euclid's algorithm on the two offset magnitudes.
		while (bx != 0) { long t = ax % bx; ax = bx; bx = t; }
		// The XOR term is an int sign-extended to long before it combines with the gcd.
		return ax ^ (c ^ Integer.rotateLeft(s2, 14) ^ tail);
	}

	// Mix a single int with the seed.
	public int mixOne(int input) {
		int mix = input ^ this.seed;
		int salt = 0x1fcdb71c ^ Integer.bitCount(mix);
		// Rotating the constant by mix's low five bits ties c to the input before the switch.
		int c = 533575452 + (Integer.rotateRight(533575452, mix & 31) ^ ((mix | input) ^ mix & 0x134));
		int stateSig = salt - (c + salt);
		// The case is the low two bits of mix * seed; case 3 shares its block with default.
		switch (mix * this.seed & 3) {
			case 0: { c -= (c >>> (input & 31)) - (c + stateSig); break; }
			case 1: { c ^= mix ^ c; break; }
			case 2: { stateSig = c + c ^ Integer.rotateRight(mix, this.seed & 31); break; }
			case 3: default: { c *= input; break; }
		}
		int sig = stateSig + (c * stateSig - (input + mix) * 703);
		int work = c + (this.seed + sig + (mix - c));

		// Two rounds alternate updates of mix and work, each feeding the other.
		for (int x = 0; x < 2; x++) {
			mix -= work - this.seed;
			work -= work ^ mix;
		}
		// Addition binds before XOR: (rotated work + sig) ^ mix.
		return Integer.rotateLeft(work, 24) + sig ^ mix;
	}

	// Compute a 32-bit hash for seed with avalanche behavior.
	public int hashSeeded(String input, int seedVal) {
		int mix = seedVal ^ this.seed;
		int salt = Integer.reverse(mix) ^ 0x1fcdb67d;
		int c = 533575293;
		int limit = 64;
		String src = input == null ? "" : input;
		int len = Math.min(src.length(), limit);

		for (int i = 0; i < len; i++) {
			// Characters are read from the end of the first 64.
			char ch = src.charAt(len - 1 - i);
			Integer.reverseBytes(salt);
			int shift = salt & 31;
			// c follows a times-31 polynomial; mix and salt do not change inside the loop, so the
			// shift and mixed term vary only through ch.
			c = c * 31 + (mix >>> shift ^ Integer.rotateRight(mix, shift) ^ mix + ch + ch * mix);
		}
		// A null or empty input returns this fold of the initial values.
		return Integer.rotateLeft(c, 5) - salt ^ mix;
	}

	 // Deterministically combine two ints with the seed.
	public int combineInts(int left, int right) {
		int mix = right ^ left ^ this.seed;
		int salt = Integer.bitCount(mix) ^ 0x1fcdb5aa;
		int c = 533575082;
		// Subtraction binds before XOR, so this is salt XOR (salt - salt) plus an arithmetic shift
		// of salt.
		int stateHash = salt ^ salt - salt + (salt >> (mix & 31));
		int acc = mix ^ (this.seed + stateHash ^ ((0x1fcdb5aa | mix) ^ 0xa2));

		for (int i = 0; i < 2; i++) {
			 // Two rounds; acc is rotated by stateHash's low bits unless doubling it equals c.
			 if (acc + acc != c)
                acc ^= Integer.rotateRight(acc, stateHash & 31);
			 else acc += 36056180;

		}
		// The shift of c by left's low five bits and the product with 341 wrap in int arithmetic
		// before the XORs.
		return Integer.rotateLeft(c, 1) ^ acc + ((c >>> (left & 31)) - (acc + c) * 341) ^ stateHash;
	 }

	// Apply seeded scaling and per-item modulation to input doubles.
	public double[] scaleDoubles(double[] values) {
		int mix = seed;
		int salt = 0x1fcdb51c ^ Integer.reverseBytes(mix);
		int c = 533574940;
		// A null array gives an empty result; at most 32 values are scaled.
		int count = (values == null) ? 0 : Math.min(values.length, 32);
		double[] out = new double[count];

		for (int i = 0; i < count; i++) {
			double v = values[i];
			Double.doubleToLongBits(v);
			int step = salt - mix + (salt + mix) * 385;
			int t = (c ^ (salt + salt ^ ((salt | mix) ^ salt & 0x21e))) - ((mix | mix) ^ mix & 0x94 ^ (mix + step) * 713);
			c = t + ((t << (t & 31)) + ((step | step) ^ step & 0x382));
			salt = step - c * c;
			// The scale is 1..128 from the low seven bits plus one.
			double scale = ((Integer.rotateLeft(c, 2) ^ mix ^ salt) & 127) + 1.0;
		    // The divisor is |salt| + 1, at least 1, so it is never zero; converting to double
		    // first keeps Integer.MIN_VALUE positive.
		    double limit = Math.abs((double) salt) + 1.0;
		    // For example, v = 2.0, scale 5 and salt -3 give 2.0 * 5 / 4 = 2.5; NaN and infinite
		    // inputs propagate under IEEE arithmetic.
		    out[i] = v * scale / limit;
        }
		return out;
	}

	// Running sums of longs built from seeded mixing of each value.
	public long[] cumulativeLongs(int[] a) {
		int mix = this.seed;
		int salt = Integer.reverse(mix) ^ 0x1fcdb648;
		int c = 533575240;
		int limit = 32;
		int len = a == null ? 0 : Math.min(a.length, limit);
		long[] out = new long[len];
		long acc = 0L;

		for (int i = 0; i < len; i++) {
			int v = a[i];
			// Multiplying by 591 wraps in int arithmetic.
			c = (c + v) * 591 + (c ^ salt);
			mix = salt - mix ^ salt - c;
			// The shift binds before &, so whenever v's low five bits are 2 or more the low two
			// bits are zero and case 0 runs.
			switch (mix << (v & 31) & 3) {
				case 0:  c = ((salt | this.seed) ^ salt & 0x369) - (mix >>> (this.seed & 31)); break;
				case 1:  c = this.seed + salt + (c + mix) ^ c; break;
				case 2:  mix ^= (v + mix) * 243; break;
				case 3:  salt ^= this.seed * mix; break;
				default: c += (v + mix) * 205;
			}

			salt = salt - (mix << (c & 31)) + ((c | mix) ^ c & 0x26f);
			// Four phases recompute mix and salt from their sum with c.
			for (int ph = 0; ph < 4; ph++) {
				int sum = salt + c;
				mix = (mix >>> (salt & 31)) + sum * 89;
				salt = sum * 395 - (this.seed ^ c);
			}
			// acc is a running long sum that wraps on overflow; each step adds the mixed high word
			// and c's unsigned low word.
			acc += (long) (Integer.rotateLeft(c, 31) - salt ^ mix) << 32 ^ c & 0xffffffffL;
			// Entry i is the sum over values 0..i.
			out[i] = acc;
		}
		return out;
	}

	// Another splitter using slightly different mask rules.
	public String[] splitByMaskAlt(String input) {
		int mix = this.seed;
        int salt = 0x1fcdb76c ^ Integer.reverse(mix);
        int c = 533575532;
		String src = input == null ? "" : input;
		// A null input is treated as empty; at most 64 characters are split.
		int count = Math.min(src.length(), 64);
		List<String> out = new ArrayList<>();
		StringBuilder buf = new StringBuilder();

		for (int i = 0; i < count; i++) {
			char ch = src.charAt(i);
			int base = c - (salt - seed);
			int t = base + (base >>> (base & 31));
			int sum = mix + (seed + mix + (salt + t));

            // Four rounds with j = 4..1; unless doubling sum equals t, salt is XORed with sum * j.
            for (int j = 4; j > 0; j--){
                if (sum + sum == t) t -= sum ^ salt;
                else salt ^= sum * j;
            }
            // Only the character's bit count and highest set bit reach c, so characters sharing
            // both give the same contribution.
            c = t - (Integer.bitCount(ch) ^ t ^ (Integer.highestOneBit(ch) ^ t));
            mix = sum - ((c | salt) ^ c & 0x2b0 ^ this.seed * sum);
			buf.append(ch);
            // A run closes whenever the low three bits of the mixed value are zero.
            if (((Integer.rotateLeft(c, 3) ^ mix ^ salt) & 7) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
		// Leftover characters form the last run.
		if (buf.length() > 0) out.add(buf.toString());
		return out.toArray(new String[0]);
	}

	// Running sums of longs built from seeded mixing of each value.
	public long[] prefixLongs(int[] a) {
        int mix = this.seed;
		int salt = 0x1fcdb772 ^ Integer.reverseBytes(mix);
		int c = 533575538;
		int limit = 32;
		// A null array gives an empty result; at most 32 values are read.
		int len = a == null ? 0 : Math.min(a.length, limit);
		long[] out = new long[len];
		long acc = 0L;

		for (int i = 0; i < len; i++) {
			int v = a[i];
            int t = c + (c + salt - ((mix | c) ^ mix & 0x1f5));
            int step = t - (mix + ((Integer.bitCount(salt) ^ t) - Integer.rotateLeft(salt, this.seed & 31)) - v);
            mix = this.seed * salt;
            salt ^= Integer.reverseBytes(mix);
            // The low two bits of v * step pick the update of c; values 2 and 3 share the default
            // block.
            switch (v * step & 3) {
                case 0 -> c = Integer.reverse(mix) ^ mix;
                case 1 -> c = step - (mix * step + (mix >> (step & 31)));
                default -> {
                    int twice = salt + salt;
                    c = step + (twice ^ twice);
                }
            }
            // Three rounds; all take the same branch because the comparison uses c - c against
            // salt, and salt does not change here.
            for (int k = 3; k > 0; k--) {
                if (c - c < salt) c -= salt - this.seed;
				else c += salt;
            }
			// Running long sum with wraparound: the mixed int is placed in the high half and c's
			// unsigned bits in the low half.
			acc += (long) (Integer.rotateLeft(c, 5) ^ mix ^ salt) << 32 ^ c & 0xffffffffL;
			out[i] = acc;
		}
		return out;
	}

	// Build a map of keys derived from hashed contexts and prefix strings.
	public Map<String, String> prefixKeysHashed(Map<String, String> map, String prefix) {
		int mix = this.seed;
		int salt = 0x1fcdb4df ^ Integer.reverseBytes(mix);
		int c = 533574879;
		Map<String, String> out = new LinkedHashMap<>();
		if (map == null) return out;
		String pre = prefix == null ? "" : prefix;

		for (Map.Entry<String, String> en : map.entrySet()) {
			String k = String.valueOf(en.getKey());
			int kh = k.hashCode();
            // The signed comparison chooses between resetting c to mix squared and folding c into
            // salt.
            if ((Integer.bitCount(c) ^ c) <= salt) c = mix * mix;
            else salt ^= (c | c) ^ c & 0x118;
            c -= salt;
            int turn = Integer.rotateRight(c, salt & 31) + (salt << (mix & 31));
            int sum = mix + (turn + kh);
            int t = sum + (c - kh ^ turn + sum);
            mix = t + ((turn | t) ^ turn & 0x151);
            int sig = turn + ((mix + turn) * 23 - ((turn | c) ^ turn & 0x1d8));
            salt = sig + mix + (mix >>> (mix & 31)) ^ sig;
			// Key is prefix + key + unsigned hex tag; a null value becomes "null", and a repeated
			// built key overwrites.
			out.put(pre + k + Integer.toHexString(Integer.rotateLeft(c, 29) + salt ^ mix), String.valueOf(en.getValue()));
		}
		return out;
	}

	// Bucket ints by mod-13 after mixing passes.
	public Map<Integer, List<Integer>> bucketByThirteen(int[] values) {
		int mix = this.seed;
		int s = 0x1fcdb545 ^ Integer.reverse(mix);
		int c = 533574981;
		int count = values == null ? 0 : Math.min(values.length, 32);
		// A LinkedHashMap, so buckets appear in the order they first receive a value rather than
		// sorted by key.
		Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

		for (int i = 0; i < count; i++) {
			// Values are taken from last to first.
			int v = values[count - 1 - i];
            s = s - (s + v) + (c + c) * 281;
            mix += s ^ s;
            // Two rounds fold v, s and mix into c, with multiplication by 183 wrapping.
            for (int j = 0; j < 2; j++){
                int t = c ^ v ^ s + mix;
                c = t - (t + t) * 183;
            }
			// The sign bit is cleared before % 13, so keys are 0..12.
			int code = ((Integer.rotateLeft(c, 30) + s ^ mix) & 0x7fffffff) % 13;
			// Each entry stores v XOR the updated s.
			buckets.computeIfAbsent(code, k -> new ArrayList<>()).add(v ^ s);
		}
		return buckets;
	}

	// Compute a greatest common divisor-like function using seeded mixing.
	public long gcdLong(int a, int b) {
		int mix = a ^ b ^ this.seed;
		int rot = 0x1fcdb70b ^ Integer.bitCount(mix);
		int num  = 409, add = 533575435;
		mix = mix ^ ((this.seed + add) * num ^ (Integer.highestOneBit(rot) ^ rot));
		int spread;
		// The product mix * a wraps in int arithmetic, so the branch can flip for large inputs of
		// either sign.
		if (mix * a <= add) {
			int turn = Integer.rotateRight(add, mix & 31);
			spread = rot & 0xeb ^ (this.seed | rot) ^ turn;
			mix += add * spread;
		} else spread = rot - Integer.rotateLeft(add, mix & 31);
		int folded = spread & 0xd3 ^ (spread | a) ^ add * mix;
		int sum = mix + folded;
		long lo = (long) a;
		long hi = (long) b;
		// Offsets of 1..256 from the low bytes of mix and sum keep both gcd operands at least 1.
		lo = Math.abs(lo) + (mix & 0xFF) + 1L;
		hi = Math.abs(hi) + (sum & 0xFF) + 1L;
		// Euclid's algorithm leaves the greatest common divisor in lo.
		while (hi != 0) { long t = lo % hi; lo = hi; hi = t; }
		// The XOR term is an int sign-extended to long before it combines with the gcd.
		return lo ^ (mix ^ Integer.rotateLeft(sum, 15) ^ folded);
	}

	// Alternate scalar mixer providing different mixing passes.
    public int mixIntAlt(int a) {
		int mix = Integer.reverse(this.seed ^ a) ^ 0x1fcdb79a;
        int c = (0x1fcdb79a | mix) ^ 0x102;
		int stateR = 0x1fcdb79a ^ c - a + (c - mix);
		Integer.rotateRight(stateR, this.seed & 31);
		for (int i = 0; i < 4; i++) mix = c + c;
		stateR = Integer.rotateLeft(stateR, stateR & 31);
        int m;
        // The signed comparison of mix - c with 29 chooses how m and c are derived.
        if (mix - c <= 29) {
            m = stateR - (Integer.rotateLeft(c, stateR & 31) + (c - c));
            c = mix - mix - mix * a;
        } else m = stateR ^ stateR * a;
        int sig = mix + (a * m + (Integer.bitCount(mix) ^ m));
        // Addition binds before XOR: (rotated m + sig) ^ c.
        return Integer.rotateLeft(m, 25) + sig ^ c;
    }

	// Scale input doubles by mixing per-entry hashes and seed-derived noise.
	public double[] scaleByHash(double[] values) {
		int mix = this.seed;
		int s = Integer.reverseBytes(mix) ^ 0x1fcdb464;
		int c = 533574756;
		// A null array gives an empty result; at most 32 values are scaled.
		int count = (values == null) ? 0 : Math.min(values.length, 32);
		double[] out = new double[count];

		for (int i = 0; i < count; i++) {
			double v = values[i];
			// The cast keeps the low 32 bits of the IEEE bit pattern; for 1.0 those bits are zero.
			int code = (int) Double.doubleToLongBits(v);
			// Three rounds with j = 3..1 advance c by s * j.
			for (int j = 3; j > 0; j--) {
				int step = c + (Integer.highestOneBit(s) ^ mix);
				c = step + (s * j - (mix ^ step));
			}
            mix ^= s * mix ^ mix + c;
			int t = c + (Integer.reverse(code) ^ mix);
			// Four rounds; each either rebuilds s from t squared or folds s into t, depending on a
			// signed comparison of rotated t with 24.
			for (int k = 0; k < 4; k++) {
				if (Integer.rotateRight(t, mix & 31) > 24) s = t * t ^ ((t | code) ^ t & 0x395);
				else t ^= s - mix ^ t * s;
			}
			c = t - (Integer.reverseBytes(t) ^ t);
			s ^= Integer.highestOneBit(code) ^ mix;
			// The scale is 1..128, and the divisor |s| + 1 is at least 1, so no division by zero
			// occurs.
			double scale = ((Integer.rotateLeft(c, 8) + s ^ mix) & 127) + 1.0;
			double denom = Math.abs((double) s) + 1.0;
			out[i] = v * scale / denom;
        }
		return out;
	}

	// Generate a sequence of longs keyed by an index counter and seed.
	public List<Long> longsFromCounter(int length) {
		int mix = this.seed ^ length;
		int c = 533575475;
		int salt = 0x1fcdb733 ^ Integer.reverseBytes(mix);
		List<Long> out = new ArrayList<>();
		// The count is clamped to 0..64, so negative lengths give an empty list.
		int count = Math.min(64, Math.max(0, length));

		for (int i = 0; i < count; i++) {
			// idx counts down from count - 1 to 0, so the first element is built with the largest
			// index.
			int idx = count - 1 - i;
			int t = (mix >>> (mix & 31)) + c * idx + (mix + mix ^ (Integer.highestOneBit(this.seed) ^ mix));
			mix ^= this.seed;
			c = t ^ (t ^ salt);
			salt ^= salt + mix - (c + mix) * 465;
			switch (c + c & 3) {
				case 0: salt = Integer.rotateRight(mix, salt & 31); break;
				case 1: c = this.seed * salt - (salt ^ c) ^ c; break;
				case 2: mix -= (idx + salt) * 217 + (c ^ salt); break;
				case 3: salt ^= idx * c; break;
				default: salt = c - c; break;
			}
			long dup = (long) (Integer.rotateLeft(c, 5) ^ mix ^ salt);
			// The mixed int fills the high 32 bits; c's unsigned bits fill the low half.
			long outL = (dup << 32) ^ (c & 0xffffffffL);
			out.add(outL);
		}
		return out;
	}

	// Seeded pair hash ending in a gcd step.
	public long pairHashAlt(int a, int b) {
		int mix = a ^ b ^ this.seed;
		int salt = 0x1fcdb7ab ^ Integer.reverse(mix);
		int c = (Integer.reverse(this.seed) ^ mix) + ((0x1fcdb7ab | salt) ^ salt & 0x13f);

        for (int i = 0; i < 2; i++) {
            // Two rounds; unless the wrapped product mix * c equals salt, c is advanced by a
            // rotation of mix.
            if (mix * c == salt) c = Integer.rotateLeft(c, this.seed & 31) ^ (salt + mix) * 571;
			else c += Integer.rotateRight(mix, salt & 31) - (mix - mix);
        }

        int square = salt - salt * salt;
        int tail = mix ^ c - a + (c ^ mix);
		long lo = (long) a;
		long hi = (long) b;
		// Offsets of 1..256 from the low bytes of tail and c keep both gcd operands at least 1.
		lo = Math.abs(lo)+ (long) (tail & 0xFF) + 1L;
		hi = Math.abs(hi)+ (long) (c & 0xFF) + 1L;
		while (hi != 0) { long t = lo % hi; lo = hi; hi = t; }
		// Addition binds before XOR, so the rotated c plus square is XORed with tail, then
		// sign-extended against the gcd.
		return lo ^ (tail ^ Integer.rotateLeft(c, 11) + square);
    }

	// Batch mixer producing ints via layered rotations and masks.
	public int[] mixInts(int[] values) {
		int mix = this.seed;
		int salt = 0x1fcdb50c ^ Integer.bitCount(mix);
		int c = 533574924;
		// A null array gives an empty result; at most 32 values are mixed.
		int count = values == null ? 0 : Math.min(values.length, 32);
		int[] out = new int[count];

		for (int i = 0; i < count; i++) {
			int v = values[i];
			int base = salt - (mix - this.seed - Integer.rotateLeft(salt, c & 31));

			// Two rounds each subtract the byte-swapped seed XOR mix from c.
			for (int j = 0; j < 2; j++){
				 c -= Integer.reverseBytes(this.seed) ^ mix;
			}

			int stateHash = base - ((mix | c) ^ mix & 0x48);
			// Four rounds add c * j for j = 4..1, so stateHash grows by 10 * c in total, with
			// wraparound.
			for (int j = 4; j > 0; j--) {
				mix ^= stateHash - stateHash;
				 stateHash += c * j;
			}

			mix = ((c | mix) ^ c & 0x293) - (mix >>> (v & 31));
			salt = stateHash * this.seed ^ v * c;
			// Addition binds before XOR: (rotated c + salt) ^ mix.
			out[i] = Integer.rotateLeft(c, 27) + salt ^ mix;
		}
		return out;
	}

	// Count trimmed strings keyed by a hashed suffix
	public Map<String, Integer> countHashed(String[] inputs) {
		int mix = this.seed;
		Integer.reverse(mix);
		int limit = 32;
		// A null array gives an empty map; at most 32 strings are counted.
		int count = inputs == null ? 0 : Math.min(inputs.length, limit);
		Map<String, Integer> counts = new LinkedHashMap<>();
		int c = 533575659;
		for (int i = 0; i < count; i++) {
			String item = inputs[i];
			int code = (item == null) ? 0 : item.hashCode();
			int[] taps = new int[4];
			int salt = (Integer.highestOneBit(mix) ^ c) - (c >>> (this.seed & 31));
			mix ^= (Integer.bitCount(code) ^ salt) - (salt + c) * 243;
			c += c - c + (Integer.reverseBytes(this.seed) ^ mix);
			int sum = salt + Integer.rotateRight(salt, this.seed & 31);
			taps[0] = sum * mix;
			taps[1] = mix * mix;
			taps[2] = mix - mix;
			taps[3] = (mix | mix) ^ mix & 0xa0;
			// Four taps are applied in order; each adds the tap to c, and addition binds first, so
			// the XOR with sum - seed comes last.
			for (int tap : taps) c = c + tap ^ sum - this.seed;
			int m = sum - (c * c - (c ^ mix));
			// The low two bits of c ^ code pick one of four updates of m or mix.
			switch ((c ^ code) & 3) {
				case 0 -> m -= (this.seed + c) * 337 + (c - mix);
				case 1 -> mix ^= (mix >> (this.seed & 31)) + (m - this.seed);
				case 2 -> m ^= m * m + (code ^ m);
				case 3 -> m = m << (mix & 31) ^ c - m;
				default -> m -= (c | c) ^ c & 0x23c;
			}
			String baseKey = item == null ? "" : item.trim();
			// The tag is 0..31, printed as "0" to "1f", and appended to the trimmed text.
			int tail = (Integer.rotateLeft(c, 3) + m ^ mix) & 31;
			String hashed = Integer.toHexString(tail);
			String key = baseKey + hashed;
			int prev = counts.getOrDefault(key, 0);
			// Repeated keys increment their count and keep their first position.
			counts.put(key, prev + 1);
		}
		return counts;
	}

	/* Bucket ints (taken in reverse order) into seven groups after seeded mixing.
	 * Each bucket holds the input value XOR'd with the current salt.
	 * TreeMap keeps the buckets ordered by key.
	 */
	public Map<Integer, List<Integer>> bucketBySeven(int[] values) {
		int mix = this.seed;
		int salt = 0x1fcdb71d ^ Integer.reverse(mix);
		int c = 533575453;
		int count = values == null ? 0 : Math.min(values.length, 32);
		Map<Integer, List<Integer>> buckets = new TreeMap<>();
		for (int i = 0; i < count; i++) {
			int v = values[count - 1 - i];
			c ^= Integer.rotateRight(mix, v & 31) - (salt + v) * 251;
			mix += Integer.bitCount(this.seed) ^ c;
			salt = (salt ^ mix + this.seed) * c ^ mix << (this.seed & 31);
			// The shift binds before &; values 2 and 3 of the low two bits share the default arm.
			switch (c << (c & 31) & 3) {
				case 0 -> mix += this.seed ^ c ^ ((salt | v) ^ salt & 0x222);
				case 1 -> salt ^= mix * c + ((salt | mix) ^ salt & 0x2a);
				default -> c -= (salt ^ this.seed) - Integer.rotateLeft(salt, this.seed & 31);
			}
			// The sign bit is cleared before % 7, so keys are 0..6.
			int signature = ((Integer.rotateLeft(c, 30) - salt ^ mix) & 0x7fffffff) % 7;
			buckets.computeIfAbsent(signature, k -> new ArrayList<>()).add(v ^ salt);
		}
		return buckets;
	}

	/*
	 * Combine two ints with the seed through a few mixing steps, then
	 * finish with a gcd step over their magnitudes.
	 */
	public long gcdWithTail(int a, int b) {
		int mix = a ^ b ^ this.seed;
		int acc = 533575065;
		int code = Integer.reverseBytes(mix) ^ 0x1fcdb599 ^ mix + 533575065;
		int cs = code + (533575065 * mix - (code + a));
		// mix - (mix + mix) equals -mix under int wraparound; for example mix 5 gives -5.
		int mask = mix - (mix + mix);
		// Four rounds rebuild acc from cs, mask and the previous acc.
		for (int i = 4; i > 0; i--) {
			acc = cs - mask + (((this.seed | mask) ^ mask & 0x2b9) + (cs - acc));
		}
		long x = (long) a;
		long y = (long) b;
		// Offsets of 1..256 from the low bytes of mask and acc keep both gcd operands at least 1.
		x = Math.abs(x) + (long) (mask & 0xFF) + 1L;
		y = Math.abs(y) + (long) (acc & 0xFF) + 1L;
		while (y != 0) { long t = x % y; x = y; y = t; }
		// The XOR term is an int sign-extended to long before it combines with the gcd.
		return x ^ (mask ^ Integer.rotateLeft(acc, 26) ^ cs);
	}

	// Mix map keys using alternate transforms and prefix each key.
	public Map<String, String> prefixKeysAlt(Map<String, String> map, String prefix) {
		int mix = this.seed;
		int salt = 0x1fcdb69e ^ Integer.reverseBytes(mix);
		int c = 533575326;
		Map<String, String> out = new LinkedHashMap<>();
		if (map == null) return out;
		String pre = prefix == null ? "" : prefix;

		for (Map.Entry<String, String> entry : map.entrySet()) {
			String key = String.valueOf(entry.getKey());
			int kh = key.hashCode();
			int base = c - this.seed;
			// The key hash's low five bits set the rotation used for both t and the final mix
			// update.
			int shift = kh & 31;
			int t = salt - (base ^ Integer.rotateLeft(salt, shift));
			c = (Integer.highestOneBit(this.seed) ^ c) - (c >>> (this.seed & 31));
			// Two rounds alternate updates of c and t.
			for (int i = 0; i < 2; i++) {
				c -= (mix >>> (t & 31)) - (c - t);
				t = t * mix + (mix + mix) * 491;
			}

			// Three values are folded into c in order, each step reading the c left by the
			// previous one.
			int[] rem = {mix * t, Integer.highestOneBit(c) ^ t, t ^ mix};
			for (int r : rem) c ^= Integer.rotateLeft(mix, this.seed & 31) ^ c - r;
			salt = t ^ kh * c;
			mix -= Integer.rotateLeft(salt, shift) ^ Integer.rotateRight(mix, shift);
			// Key is prefix + key + unsigned hex tag; equal built keys overwrite earlier entries.
			String outKey = pre + key + Integer.toHexString(Integer.rotateLeft(c, 18) + salt ^ mix);
			out.put(outKey, String.valueOf(entry.getValue()));
		}
		return out;
	}

	 // Map each slot to a seeded mixed int; the element values themselves are not used.
	public int[] mixArray(int[] values) {
		int mix = this.seed;
		int salt = Integer.reverseBytes(mix) ^ 0x1fcdb821;
		int c = 533575713;
		int count = values == null ? 0 : Math.min(values.length, 32);
		int[] out = new int[count];

		for (int i = 0; i < count; i++) {
			int v = values[i];
			// A single round, since j starts at 1.
			for (int j = 1; j > 0; j--) {
				salt ^= Integer.lowestOneBit(mix);
				mix ^= salt + c ^ this.seed * salt;
			}
			int t = c ^ (c >>> (this.seed & 31)) - ((salt | salt) ^ salt & 0x28a);
			int spread = salt >>> (mix & 31) ^ t + salt;
			c = t ^ (Integer.bitCount(mix) ^ mix);
			salt = spread - (Integer.rotateLeft(c, spread & 31) ^ mix - mix);
			// Subtraction binds before XOR: (rotated c - salt) ^ mix.
			int dup = Integer.rotateLeft(c, 20) - salt ^ mix;
			out[i] = dup;
		}
		return out;
	}

	// Rebuild the map with prefixed, seeded hex-tagged keys; values are kept as strings.
	public Map<String, String> prefixKeysSalted(Map<String, String> inputMap, String prefix) {
		int mix = this.seed;
		int salt = 0x1fcdb774 ^ Integer.bitCount(mix);
		Map<String, String> result = new LinkedHashMap<>();
		if (inputMap == null) return result;
		String tag = prefix == null ? "" : prefix;

		for (Map.Entry<String, String> entry : inputMap.entrySet()) {
			String k = String.valueOf(entry.getKey());
            int h = k.hashCode();
            int t = salt - ((Integer.reverse(salt) ^ 0x1fcdb774) - ((salt | h) ^ salt & 0x3d7));
			// The unsigned shift by the hash's low five bits makes mix depend on every key seen so
			// far.
			mix ^= mix >>> (h & 31);
			int c = t - (this.seed + t + (Integer.bitCount(533575540) ^ 0x1fcdb774));
            // Two rounds; while c - seed differs from 15, mix is added to its own seed-rotated
            // copy.
            for (int i = 2; i > 0; i--) {
                if ((c - this.seed) != 15) {
					mix += Integer.rotateLeft(mix, this.seed & 31);
				} else c = mix - mix;
            }
			salt = (c + mix) * 359 ^ h + c;
			// The hex tag combines a fixed rotated constant with salt and mix, written as unsigned
			// hex of 1 to 8 digits.
			String hex = Integer.toHexString(Integer.rotateLeft(533575540, 29) + salt ^ mix);
			String newKey = tag + k + hex;
			// A repeated built key replaces the earlier value.
			result.put(newKey, String.valueOf(entry.getValue()));
		}
		return result;
	}

	// Produce longs derived from a rolling mask for deterministic sequences.
	public List<Long> longsFromMask(int length) {
		int mix = this.seed ^ length;
		int c = 533574993;
		int salt = 0x1fcdb551 ^ Integer.bitCount(mix);
		List<Long> out = new ArrayList<>();
		// The count is clamped to 0..64.
		int count = Math.min(64, Math.max(0, length));

		for (int i = 0; i < count; i++) {
            c = mix - c ^ (this.seed ^ mix);
			// i stays below 64, so the shift repeats after 32 elements.
			int shift = i & 31;
			int t = salt ^ salt << shift;
			mix ^= Integer.rotateRight(t, shift);
			int step = t + (c >>> (t & 31));

			// The low two bits of bitCount(c) ^ step pick one of four updates of step.
			switch ((Integer.bitCount(c) ^ step) & 3) {
				case 0 -> step -= (mix >>> (this.seed & 31)) - (c - mix);
				case 1 -> step = (step + mix) * 275 - (mix - step);
				case 2 -> step += c ^ step;
				case 3 -> step = (mix + c) * 675;
				default -> c -= step - c;
			}
			salt = step - (step - this.seed - (c - c));
			int dup = Integer.rotateLeft(c, 6) + salt ^ mix;
			// The mixed int fills the high 32 bits; c's unsigned bits fill the low half.
			long outL = ((long) dup << 32) ^ (c & 0xffffffffL);
			out.add(outL);
		}
		return out;
	}

	// Alternate seeded mixer over an int array.
	public int[] mixIntsAlt(int[] vals) {
		int mix = this.seed;
		int salt = Integer.reverse(mix) ^ 0x1fcdb782;
		int c = 533575554;
        int limit = 32;
		// A null array gives an empty result; at most 32 values are mixed.
		int n = vals == null ? 0 : Math.min(vals.length, limit);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			int v = vals[i];
			int t = mix - (c + salt ^ (this.seed + mix) * 813);
			c = salt - v + t * t;
			// v's low five bits set the left shift of c, so values differing only above bit 4
			// shift the same amount.
			mix = t - ((c << (v & 31)) + t * v);
			// Two rounds subtract salt's unsigned shift from c and add salt shifted by its own low
			// bits.
			for (int j = 2; j > 0; j--) {
				c -= salt >>> (this.seed & 31);
				salt += (mix ^ mix) + (salt << (salt & 31));
			}
			salt ^= c * mix - v * c;
			// Addition binds before XOR: (rotated c + salt) ^ mix.
			int dup = Integer.rotateLeft(c, 16) + salt ^ mix;
			out[i] = dup;
		}
		return out;
	}

	// Count salted keys using an extra XOR tail and hexadecimal suffix.
	public Map<String, Integer> countSalted(String[] inputs) {
		int mix = this.seed;
		int c = 533575394;
		int salt = Integer.reverse(mix) ^ 0x1fcdb6e2;
		int limit = 32;
		// A null array gives an empty map; at most 32 strings are counted.
		int count = inputs == null ? 0 : Math.min(inputs.length, limit);
		Map<String, Integer> counts = new LinkedHashMap<>();

		for (int i = 0; i < count; i++) {
			String item = inputs[i];
			int h = item == null ? 0 : item.hashCode();
			int[] taps = new int[3];
			int t = salt ^ (c ^ h);
			int z = c ^ (t + h) * 439 - (t ^ t);
			taps[0] = (this.seed + mix) * 963;
			taps[1] = Integer.rotateLeft(t, z & 31);
			taps[2] = this.seed * t;
			// Three taps are applied in order, each subtracting a tap-derived value from t.
			for (int tap : taps) t -= tap ^ t ^ (mix + tap) * 715;
			mix += mix - z ^ z - mix;
			salt = t + ((z + mix) * 135 - (z + z) * 869);
			// The branch compares wrapped salt - z with salt; for salt 10 and z 3, 7 < 10 holds
			// and z is rebuilt.
			if (salt - z < salt) {
				int step = z - ((h + z) * 405 - (salt << (this.seed & 31)));
				z = step + (salt * mix + (salt - step));
			} else mix += mix - salt + (Integer.bitCount(salt) ^ salt);
			c = z + salt * salt;
            String key = item == null ? "" : item.trim();
			// The tag index is 0..31, printed as "0" to "1f".
			int idx = (Integer.rotateLeft(c, 29) ^ mix ^ salt) & 31;
			key += Integer.toHexString(idx);
			// Repeated keys increment their count and keep their first position.
			counts.put(key, counts.getOrDefault(key, 0) + 1);
		}
		return counts;
	}
}
