/*
 * Provides deterministic, seed-driven mixing routines that turn strings, int, long, byte and
 * double arrays, int matrices and string maps into token splits, count maps, histograms, scrambled
 * arrays and packed 64-bit values. Each method starts from the public seed field and fixed
 * constants. It then walks a capped prefix of its input (64 characters, 32 elements, 16 by 16
 * matrix cells or 64 generated values), chaining local state from one step to the next, so results
 * depend on element order as well as content. The methods share no state except seed, which they
 * read but never write, so they may be called in any order. Null array, string and map arguments
 * are treated as empty rather than raising exceptions.
 */
package app.hash;

import hashing14.MixHasher4;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Each result is rebuilt from local variables on every call, so no output depends on earlier
 * calls, only on seed and the arguments.
 */
public final class StringHasher {
	/**
	 * Read by every method, several of them inside their loops, so reassigning it while a call is
	 * running changes that call's result; a given seed and input reproduce the same output.
	 */
	public int seed = 662875;
	public final long baseKey;

	public StringHasher() {
		baseKey = 779090387L;
	}

	/**
	 * Reads the first min(length, 64) characters from last to first and appends each one to the
	 * current token, so joining the returned tokens gives that prefix reversed. For example, "abc"
	 * always yields tokens that concatenate to "cba"; only the cut points vary with seed.
	 */
	public String[] splitByHash(String input) {
		int state = seed;
		int bits = Integer.bitCount(state);
		int acc = 779090920;
		int mix = bits ^ 0x2e6ffbe8;
		// A null string is handled like "", which makes the loop run zero times and returns a
		// zero-length array.
		input = (input == null) ? "" : input;
		int strLen = Math.min(input.length(), 64);
		List<String> tokens = new ArrayList<String>();
		StringBuilder cur = new StringBuilder();
		for (int k = 0; k < strLen; k++) {
			// Index strLen-1-k walks backwards from the last kept character down to index 0.
			char ch = input.charAt(strLen-1-k);
			int t = acc - (state * mix + ((acc | acc) ^ acc & 0x388));
			mix += seed ^ state;
			int next = state + ((state | t) ^ state & 0x3bf);
			Integer.rotateRight(mix, t & 0x1f);
			int shift = ch & 0x1f;
			Integer.rotateRight(t, shift);
			// After these passes next holds mix - seed, and that value, scaled by the character,
			// becomes the base of the new state below.
			for (int u = 0; u < 4; u++) { next = mix - seed; }
			acc = (t ^ mix) + (mix << shift);
			state = next * ch + (Integer.reverse(acc) ^ acc);
			cur.append(ch);
			// The current token is closed right after the character that makes the low two bits of
			// this mix zero. Because the character is appended before the test, no token is ever
			// empty.
			if ((((Integer.rotateLeft(acc, 26) ^ state ^ mix) & 3) == 0)) {
				tokens.add(cur.toString());
				cur = new StringBuilder();
			}
		}
		// Adds the trailing characters that followed the last cut, so every processed character
		// lands in exactly one token.
		if (cur.length() > 0) tokens.add(cur.toString());
		return tokens.toArray(new String[tokens.size()]);
	}

	/**
	 * Feeds n through MixHasher4 and then folds the result with seed and a counter-free loop into
	 * one int.
	 */
	public int mixInt(int n) {
		int h = new MixHasher4().scramble(n);
		int value = seed ^ h;
		int acc = Integer.bitCount(value) ^ 0x2e6ffbde;
		int s = 779090910 + (seed ^ acc);
		int idx = 0;
		while (idx < 4) {
			// With Java precedence (& before ^ before |) this is s ^ (s & 0x252), i.e. s with
			// those mask bits cleared. Since s does not change inside the loop, all four passes
			// take the same branch.
			if (((s | s) ^ s & 0x252) < 15) {
				value = (s + acc) * 713 - acc * h;
			} else {
				value ^= seed * value;
			}
			idx++;
		}
		int shifted = s >>> (s & 0x1f);
		// Additive operators bind tighter than ^, so this is value ^ (value + shifted) ^
		// (rotateLeft(s, 30) - shifted).
		return value ^ value + shifted ^ Integer.rotateLeft(s, 30) - shifted;
	}

	/**
	 * Produces min(length, 32) output bytes, one per input byte, each depending on that byte, on
	 * salt and on all earlier bytes through x, m and b. A null array yields an empty array.
	 */
	public byte[] mixBytes(byte[] data, int salt) {
		int x = salt ^ seed;
		int rev = Integer.reverseBytes(x);
		int b = 779091050;
		int m = rev ^ 0x2e6ffc6a;
		int n = (data == null) ? 0 : Math.min(data.length, 32);
		byte[] out = new byte[n];
		int idx = 0;
		while (idx < n) {
			byte s = data[idx];
			x += Integer.rotateLeft(x, b & 0x1f);
			// The byte s is sign-extended to int before the multiply, so bytes of 0x80 and above
			// enter as negative values.
			int t = m ^ (b * s ^ b << (x & 0x1f));
			int u = b ^ (seed + t) * 411;
			m = Integer.rotateLeft(x, t & 0x1f) ^ x + t;
			b = (u & 0x1d3 ^ (u | seed)) - ((s ^ x) + Integer.rotateRight(x, seed & 0x1f));
			// The cast keeps only the low 8 bits of the mixed int; the subtraction runs before the
			// XOR because of operator precedence.
			out[idx] = (byte) (Integer.rotateLeft(b, 24) - m ^ x);
			idx++;
		}
		return out;
	}

	/**
	 * Returns a new LinkedHashMap in the input map's iteration order whose keys are prefix + key
	 * text + a hex code from the running state. Because the state is chained, the code for an
	 * entry depends on every entry before it.
	 */
	public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
		int state = seed;
		int bx = Integer.reverseBytes(state);
		int b = 779090798;
		int mix = bx ^ 0x2e6ffb6e;
		Map<String, String> outMap = new LinkedHashMap<String, String>();
		// A null map returns the empty result before prefix is normalised; a null prefix is later
		// treated as "".
		if (in == null) return outMap;
		prefix = (prefix == null) ? "" : prefix;
		Iterator<Map.Entry<String, String>> it = in.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> e = it.next();
			// String.valueOf turns a null key into the text "null", so a null key never causes an
			// exception here.
			String kRaw = String.valueOf(e.getKey());
			int km = kRaw.hashCode();
			int bt = b ^ b - mix;
			int t = mix ^ mix * bt + Integer.rotateLeft(bt, km & 0x1f);
			b = bt ^ Integer.rotateRight(state, t & 0x1f) - (state >>> (bt & 0x1f));
			mix = t ^ Integer.rotateLeft(b, b & 0x1f) + (b ^ t);
			// Selects between two state updates; the branch taken feeds the next entry's
			// computation through state, b and mix.
			if ((Integer.reverse(b) ^ mix) != b) {
				b ^= b - seed - (state + b) * 753;
				state = b + mix;
			} else {
				state ^= Integer.bitCount(km) ^ mix ^ b + state;
			}
			int code = Integer.rotateLeft(b, 1) - mix ^ state;
			StringBuilder sb = new StringBuilder();
			sb.append(prefix);
			sb.append(kRaw);
			// toHexString prints the unsigned lowercase form without leading zeros, e.g. 255
			// becomes "ff" and -1 becomes "ffffffff", so suffix length varies from one to eight
			// characters.
			sb.append(Integer.toHexString(code));
			String newKey = sb.toString();
			// If two entries produce the same new key, the later put overwrites the earlier value,
			// so the result can hold fewer entries than the input.
			outMap.put(newKey, String.valueOf(e.getValue()));
		}
		return outMap;
	}

	/**
	 * Counts up to 32 keys under composite names built from the trimmed key plus a hex suffix in
	 * 0..1f. The suffix sequence is computed from seed and position, so equal trimmed keys are
	 * merged only where their suffixes match.
	 */
	public Map<String, Integer> countTrimmedKeys(String[] keys) {
		int state = seed;
		int bits = Integer.bitCount(state);
		int acc = 779091058;
		int mix = bits ^ 0x2e6ffc72;
		int n = (keys == null) ? 0 : Math.min(keys.length, 32);
		Map<String, Integer> out = new LinkedHashMap<String, Integer>();
		for (int k = 0; k < n; k++) {
			String s = keys[k];
			if (s != null) {
				s.hashCode();
			}
			Integer.reverse(acc);
			Integer.rotateRight(acc, mix & 0x1f);
			for (int u = 0; u < 3; u++) {
				// Runs three times over state, folding in seed, mix and the top set bit of mix;
				// mix stays fixed in this method, so it contributes the same term every pass.
				state ^= seed + mix + (Integer.highestOneBit(mix) ^ state);
			}
			int rotated = Integer.rotateLeft(state, (acc ^ acc * mix) & 0x1f);
			acc = state + seed ^ rotated;
			int spun = Integer.rotateLeft(acc, acc & 0x1f);
			// The final pass runs with left = 0, so acc always leaves this loop as 0; state below
			// therefore becomes spun - mix.
			for (int left = 2; left >= 0; left--) {
				Integer.rotateLeft(spun, seed & 0x1f);
				acc = spun * left;
			}
			state = spun - (acc ^ mix);
			StringBuilder sb = new StringBuilder();
			// Null elements become "", and surrounding whitespace is dropped, so null, "" and "  "
			// share the same base text.
			sb.append((keys[k] == null) ? "" : keys[k].trim());
			// Masking with 31 limits the suffix to 0..31, printed as "0" to "1f".
			sb.append(Integer.toHexString((Integer.rotateLeft(acc, 10) + mix ^ state) & 31));
			String key = sb.toString();
			Integer old = out.get(key);
			// First sighting of a composite key stores 1; each repeat adds 1, and LinkedHashMap
			// keeps the order of first appearance.
			int next = (old == null) ? 1 : (old.intValue() + 1);
			out.put(key, Integer.valueOf(next));
		}
		return out;
	}

	/**
	 * Counts up to 32 trimmed keys with a state-derived hex suffix in 0..1f; the key's hash code
	 * enters the state only through the mode-0 update.
	 */
	public Map<String, Integer> countHashedStrings(String[] keys) {
		int state = seed;
		int rev = Integer.reverseBytes(state);
		int acc = 779090886;
		int mix = rev ^ 0x2e6ffbc6;
		int n = (keys == null) ? 0 : Math.min(keys.length, 32);
		Map<String, Integer> out = new LinkedHashMap<String, Integer>();
		for (int k = 0; k < n; k++) {
			String s = keys[k];
			int h = (s == null) ? 0 : s.hashCode();
			// mode is the low two bits of state ^ acc, so cases 0 and 1 plus the default cover all
			// four values.
			int mode = (state ^ acc) & 3;
			switch (mode) {
				case 0:
					acc ^= acc * acc + (state >> (h & 0x1f));
					break;
				case 1:
					Integer.rotateRight(mix, mix & 0x1f);
					break;
				default:
					state -= acc - acc;
					break;
			}
			// Under wrapping arithmetic acc cancels, so t1 is always -seed; mix on the next line
			// therefore becomes (seed - seed) * 843 = 0.
			int t1 = acc - (acc + seed);
			mix = (seed + t1) * 843;
			Integer.rotateLeft(t1, state & 0x1f);
			for (int u = 0; u < 4; u++) {
				// Four rounds mix t1 with its byte-reversed form; with mix at 0 the subtracted
				// term reduces to seed.
				t1 ^= (Integer.reverseBytes(t1) ^ t1) - ((seed | mix) ^ mix & 0x354);
			}
			int mixed = t1 + ((state + seed) * 83 + Integer.rotateLeft(t1, seed & 0x1f));
			acc = mixed - (mixed + mixed) * 433;
			StringBuilder sb = new StringBuilder();
			sb.append((s == null) ? "" : s.trim());
			int suffix = (Integer.rotateLeft(acc, 19) - mix ^ state);
			// The suffix keeps the low five bits, giving hex "0" through "1f" appended after the
			// trimmed text.
			sb.append(Integer.toHexString(suffix & 31));
			String key = sb.toString();
			Integer old = out.get(key);
			int next = (old == null) ? 1 : (old.intValue() + 1);
			out.put(key, Integer.valueOf(next));
		}
		return out;
	}

	/**
	 * Reads the first min(length, 64) characters in forward order and cuts a token after any
	 * character where bit 2 of the running mix is zero, so joining the tokens gives back that
	 * prefix.
	 */
	public String[] splitByRotation(String input) {
		int state = seed;
		int rev = Integer.reverse(state);
		int acc = 779090485;
		int mix = rev ^ 0x2e6ffa35;
		input = (input == null) ? "" : input;
		int n = Math.min(input.length(), 64);
		List<String> parts = new ArrayList<String>();
		StringBuilder cur = new StringBuilder();
		int k = 0;
		while (k < n) {
			char ch = input.charAt(k);
			acc += Integer.lowestOneBit(mix) ^ state;
			// highestOneBit(state) ^ state clears the top set bit, and & 3 keeps the low two bits,
			// so one of cases 0 to 3 always runs.
			int mode = (Integer.highestOneBit(state) ^ state) & 3;
			switch (mode) {
				case 0:
					mix = state >>> (state & 0x1f);
					break;
				case 1:
					// Here the character itself enters mix; with precedence this is mix ^ ((mix |
					// ch) ^ (mix & 0x251)).
					mix ^= (mix | ch) ^ mix & 0x251;
					break;
				case 2:
					acc = (Integer.highestOneBit(mix) ^ acc) + Integer.rotateRight(acc, seed & 0x1f);
					break;
				case 3:
					acc ^= acc ^ acc;
					break;
				default:
					acc = Integer.rotateRight(state, state & 0x1f) - (acc ^ state);
					break;
			}
			mix = (mix ^ (state ^ ch ^ mix >> (state & 0x1f))) + ((seed | state) ^ state & 0x2d9);
			Integer.reverseBytes(mix);
			for (int r = 0; r < 2; r++) {
				state ^= Integer.reverseBytes(mix);
			}
			cur.append(ch);
			// Bit 2 of (rotateLeft(acc, 23) + mix) ^ state decides the cut; addition is evaluated
			// before the XOR.
			if (((Integer.rotateLeft(acc, 23) + mix ^ state) & 4) == 0) {
				parts.add(cur.toString());
				cur = new StringBuilder();
			}
			k++;
		}
		if (cur.length() > 0) parts.add(cur.toString());
		return parts.toArray(new String[parts.size()]);
	}

	/**
	 * Counts up to 32 trimmed keys under a hex suffix in 0..1f; the key's hash code h affects the
	 * state only when mode is 2 or 3.
	 */
	public Map<String, Integer> countStringsWithRotation(String[] keys) {
		int state = seed;
		int rev = Integer.reverse(state);
		int acc = 779091306;
		int mix = rev ^ 0x2e6ffd6a;
		int limit = (keys == null) ? 0 : Math.min(keys.length, 32);
		Map<String, Integer> out = new LinkedHashMap<String, Integer>();
		for (int i = 0; i < limit; i++) {
			String s = keys[i];
			int h = (s == null) ? 0 : s.hashCode();
			int rounds = 2;
			int shift;
			// rounds starts at 2, so this body runs exactly twice; shift keeps acc & 0x1f and is
			// reused below for right and mix.
			do {
				shift = acc & 0x1f;
				Integer.rotateLeft(state, shift);
				state = acc - mix;
			} while (--rounds > 0);
			int folded = state ^ (Integer.lowestOneBit(acc) ^ mix);
			int left = mix - ((seed + acc) * 613 - Integer.rotateRight(acc, mix & 0x1f));
			int right = folded - ((Integer.reverse(acc) ^ acc) - Integer.rotateLeft(acc, shift));
			mix = left + (Integer.rotateRight(right, shift) - left * left);
			state = right - (mix - acc);
			int sum = mix + state;
			// sum * 785 wraps and only its low two bits are kept, so mode is in 0..3.
			int mode = sum * 785 & 3;
			switch (mode) {
				case 0:
					state -= state >> (mix & 0x1f) ^ Integer.rotateLeft(acc, state & 0x1f);
					break;
				case 1:
					mix = acc + acc + Integer.rotateLeft(acc, mix & 0x1f);
					break;
				case 2:
					acc += state >> (h & 0x1f);
					break;
				case 3:
					mix ^= h * mix ^ seed + acc;
					break;
				default:
					acc = sum;
					break;
			}
			StringBuilder sb = new StringBuilder();
			sb.append((keys[i] == null) ? "" : keys[i].trim());
			sb.append(Integer.toHexString((Integer.rotateLeft(acc, 20) - mix ^ state) & 31));
			String key = sb.toString();
			Integer old = out.get(key);
			int next = (old == null) ? 1 : (old.intValue() + 1);
			out.put(key, Integer.valueOf(next));
		}
		return out;
	}

	/**
	 * Spreads up to 64 weighted hits over 15 bins. Bin choice and weight come from state seeded by
	 * seed and advanced once per character, so the total added lies between n and 4n for n =
	 * min(length, 64); "hello" adds 5 to 20 in all.
	 */
	public int[] histogram15(String input) {
		int state = seed;
		int rev = Integer.reverseBytes(state);
		int acc = 779090924;
		int mix = rev ^ 0x2e6ffbec;
		input = (input == null) ? "" : input;
		int n = Math.min(input.length(), 64);
		int[] bins = new int[15];
		for (int i = 0; i < n; i++) {
			input.charAt(n-1-i);
			int t = mix ^ mix + state;
			state += (t + t) * 211 ^ t - seed;
			int u = acc ^ (Integer.highestOneBit(t) ^ state ^ t * t);
			int rounds = 2;
			do {
				u = (u ^ state * t) - (state * rounds - (state + seed));
			} while (--rounds > 0);
			int v = t + ((state | seed) ^ state & 0x24e);
			// highestOneBit(state) ^ state clears state's top set bit, leaving a non-negative
			// value that is above 0 unless state has at most one bit set.
			acc = u + ((Integer.highestOneBit(state) ^ state) > 0
					? (Integer.lowestOneBit(state) ^ v) - Integer.rotateRight(u, state & 0x1f) : state * u);
			mix = v ^ Integer.rotateLeft(v, state & 0x1f);
			int mixv = Integer.rotateLeft(acc, 21) + mix ^ state;
			// Clearing the sign bit keeps the remainder in 0..14; a negative mixv would otherwise
			// give a negative index and an ArrayIndexOutOfBoundsException.
			int idx = (mixv & 0x7FFFFFFF) % 15;
			// Each hit weighs 1 to 4, taken from the low two bits of mix plus one.
			bins[idx] += (mix & 3) + 1;
		}
		return bins;
	}

	/**
	 * Scans up to 32 elements and returns the last index whose mixed value equals target, or -1;
	 * there is no early exit, so a later match replaces an earlier one.
	 */
	public int indexOfMatch(int[] haystack, int target) {
		int x = seed ^ target;
		int bits = Integer.bitCount(x);
		int acc = 779091292;
		int mix = bits ^ 0x2e6ffd5c;
		int len = (haystack == null) ? 0 : Math.min(haystack.length, 32);
		int idx = -1;
		for (int i = 0; i < len; i++) {
			int v = haystack[i];
			// Runs with t = 2, 1, 0; in the else branch the t = 0 pass reduces to x ^= mix - x.
			for (int t = 2; t >= 0; t--) {
				if (x * x == mix) {
					mix += acc * x ^ Integer.rotateLeft(x, x & 0x1f);
				} else {
					x ^= mix * t ^ mix - x;
				}
			}
			int shifted = mix >>> (mix & 0x1f);
			int u = seed * shifted - (x >> (x & 0x1f));
			mix = shifted + (v ^ u) ^ u;
			acc = u - (mix << (u & 0x1f));
			int mixed = Integer.rotateLeft(acc, 12) ^ x ^ mix;
			// Overwriting idx on each hit is what makes the last matching position win.
			if (mixed == target) idx = i;
		}
		return idx;
	}

	/**
	 * Combines x, y and seed into one int through one of four adjustments to s or v chosen by the
	 * low two bits of a product.
	 */
	public int combineInts(int x, int y) {
		int mix = y ^ x ^ seed;
		int rev = Integer.reverseBytes(mix);
		int v = 779090807;
		int s = rev ^ 0x2e6ffb77;
		int p = mix + (Integer.lowestOneBit(x) ^ s);
		int mode = (779090807 + p) * 151 & 3;
		switch (mode) {
			case 0:
				// Wrapping subtraction makes s exactly -779090807 whatever its earlier value.
				s -= 779090807 + s;
				break;
			case 1:
				// XORing s back out leaves s equal to p.
				s ^= p ^ s;
				break;
			case 2:
				break;
			default:
				v = 779090807 - (rev - -1610798110);
				break;
		}
		int q = Integer.highestOneBit(x) ^ s;
		int r = v * q - (q - x) ^ v;
		Integer.lowestOneBit(seed);
		for (int j = 0; j < 4; j++) {
			// Four rounds accumulate q; r is fixed during the loop, so only q's own value changes
			// each pass.
			q += q >>> (r & 0x1f) ^ ((r | q) ^ r & 0x2f2);
		}
		return Integer.rotateLeft(r, 30) + (s + (x + r) * 921) ^ q;
	}

	/**
	 * Scrambles x with seed through one of two paths selected by a wrapping comparison.
	 */
	public int scrambleInt(int x) {
		int mix1 = seed ^ x;
		int mix2 = Integer.reverseBytes(mix1);
		int q = 779090973;
		int p = mix2 ^ 0x2e6ffc1d;
		int t;
		// Mathematically true for mix1 >= 0, but the subtraction overflows below -1368392674 and
		// wraps negative. So mix1 = 0 takes the first branch, mix1 = -1 (giving 779090974) takes
		// the else branch, and only mix1 in -1368392674..-1 reaches the else.
		if (779090973 - mix1 <= 779090973) {
			q = 779090973 * mix1 + Integer.rotateLeft(mix1, seed & 0x1f);
			t = mix1 - ((Integer.bitCount(mix1) ^ mix1) + (Integer.reverseBytes(x) ^ mix1));
		} else {
			t = (p + p) * 63 ^ (Integer.lowestOneBit(779090973) ^ 0x2e6ffc1d);
		}
		// (t | t) ^ t & 0x241 is t ^ (t & 0x241), which is t with those mask bits cleared.
		int u = t - ((t >>> (p & 0x1f)) + ((t | t) ^ t & 0x241));
		int w = u + Integer.rotateRight(p, u & 0x1f);
		int z = q + seed * w;
		int r = (p ^ w + p) + (Integer.reverseBytes(x) ^ w ^ w + z);
		return Integer.rotateLeft(z, 7) - r ^ w;
	}

	/**
	 * Mixes value with seed through a carry term and an eight-fold copy of the XOR.
	 */
	public int scrambleIntTwo(int value) {
		int local = seed ^ value;
		// The unsigned shift by 20 keeps the top 12 bits, a value in 0..4095.
		int carry = 779090516 - (local - value + ((Integer.reverse(local) ^ 0x2e6ffa54) >>> 20));
		int doubled = local + local;
		// Two doublings after local + local leave doubled at 8 * local modulo 2^32; local = 3
		// gives 24.
		for (int k = 0; k < 2; k++) {
			doubled += doubled;
		}
		return Integer.rotateLeft(carry - ((carry << (doubled & 0x1f)) + (value + doubled)), 18) ^ local ^ doubled;
	}

	/**
	 * Counts up to 32 trimmed keys under a hex suffix in 0..1f; the key's hash code x enters mix,
	 * state and the shift applied to state when acc is rebuilt.
	 */
	public Map<String, Integer> countStringsMixed(String[] keys) {
		int state = seed;
		int rev = Integer.reverseBytes(state);
		int acc = 779091197;
		int mix = rev ^ 0x2e6ffcfd;
		int len = (keys == null) ? 0 : Math.min(keys.length, 32);
		Map<String, Integer> out = new LinkedHashMap<String, Integer>();
		for (int i = 0; i < len; i++) {
			String s = keys[i];
			int x = (s == null) ? 0 : s.hashCode();
			int t = Integer.rotateRight(mix, mix & 0x1f) - (Integer.reverse(acc) ^ state);
			// The first branch folds x into mix and state; the rotate-only branch runs only when
			// lowestOneBit(t) ^ mix equals state.
			if ((Integer.lowestOneBit(t) ^ mix) != state) {
				mix ^= (state + x) * 435;
				state ^= (mix + x) * 367 - (Integer.highestOneBit(t) ^ mix);
			} else {
				state = Integer.rotateLeft(state, t & 0x1f);
			}
			for (int v = 0; v < 2; v++) {
				t = t - (mix + mix) ^ (seed + state) * 37;
			}
			mix += mix - seed ^ (state + t) * 771;
			acc = (state >>> (x & 0x1f)) + Integer.rotateLeft(mix, t & 0x1f) + t;
			StringBuilder sb = new StringBuilder();
			sb.append((keys[i] == null) ? "" : keys[i].trim());
			sb.append(Integer.toHexString((Integer.rotateLeft(acc, 21) + mix ^ state) & 31));
			String key = sb.toString();
			Integer old = out.get(key);
			int next = (old == null) ? 1 : (old.intValue() + 1);
			out.put(key, Integer.valueOf(next));
		}
		return out;
	}

	/**
	 * Hashes the first min(length, 64) characters with seedArg XOR seed as the starting value;
	 * empty or null input returns a value built only from the initial constants.
	 */
	public int hashStringWithSeed(String input, int seedArg) {
		int value = seedArg ^ seed;
		int bits = Integer.bitCount(value);
		int acc = 779090505;
		int mix = bits ^ 0x2e6ffa49;
		input = (input == null) ? "" : input;
		int limit = Math.min(input.length(), 64);
		for (int i = 0; i < limit; i++) {
			char ch = input.charAt(i);
			int m = acc - Integer.rotateLeft(acc, acc & 0x1f);
			acc = m - (mix >> (seed & 0x1f));
			int t = mix + seed;
			// mix ^ mix is 0, so this tests t != 0 and the first branch runs unless mix equals
			// -seed.
			if ((mix ^ mix) != t) {
				value = (Integer.highestOneBit(ch) ^ acc) + (acc + ch) * 615 ^ t;
				acc ^= mix * ch;
			} else {
				value = t + ((mix >>> (mix & 0x1f)) - ((acc | seed) ^ acc & 0x210));
			}
			int j = 4;
			int cleared;
			// j counts 4, 3, 2, 1, so four passes run; cleared is always 0 and stays 0 after the
			// loop, which makes mix below the negation of the bracketed term.
			do {
				cleared = acc - acc;
				acc ^= value - cleared + (value ^ j);
			} while (--j > 0);
			mix = cleared - (((acc | value) ^ acc & 0x2da) - (acc + acc) * 547);
		}
		// Addition binds first: the result is (rotateLeft(acc, 7) + mix) ^ value.
		return Integer.rotateLeft(acc, 7) + mix ^ value;
	}

	/**
	 * Returns the last index among the first 32 elements whose check value equals target, or -1
	 * when none does or the array is null.
	 */
	public int findIndexMixed(int[] haystack, int target) {
		int x = seed ^ target;
		int rev = Integer.reverseBytes(x);
		int acc = 779091179;
		int mix = rev ^ 0x2e6ffceb;
		int len = (haystack == null) ? 0 : Math.min(haystack.length, 32);
		int idx = -1;
		for (int i = 0; i < len; i++) {
			int v = haystack[i];
			int t = mix ^ (acc ^ x);
			acc -= ((x | seed) ^ x & 0x1e0) - (acc ^ seed);
			mix = t ^ Integer.reverse(x) ^ seed * acc;
			int u;
			// acc + acc can overflow, so the branch follows the wrapped doubled value, not the
			// mathematical one.
			if (acc + acc > x) {
				u = x - (v + x ^ seed * acc);
			} else {
				u = x + (acc + mix) * 303;
			}
			int w = u - (u + u + (mix ^ acc));
			x = w + Integer.rotateLeft(w, seed & 0x1f);
			int check = Integer.rotateLeft(acc, 7) ^ x ^ mix;
			if (check == target) idx = i;
		}
		return idx;
	}

	/**
	 * Counts up to 32 trimmed keys under a hex suffix in 0..1f; the key's hash code only chooses
	 * the left-shift applied to mix when acc is rebuilt.
	 */
	public Map<String, Integer> countStringsShifted(String[] keys) {
		int state = seed;
		int rev = Integer.reverseBytes(state);
		int acc = 779090531;
		int mix = rev ^ 0x2e6ffa63;
		int lim = (keys == null) ? 0 : Math.min(keys.length, 32);
		Map<String, Integer> out = new LinkedHashMap<String, Integer>();
		for (int i = 0; i < lim; i++) {
			String s = keys[i];
			int x = (s == null) ? 0 : s.hashCode();
			// Runs twice, with cycle = 1 then 0, adding the reversed seed and acc to state and
			// multiplying a shifted mix.
			for (int cycle = 1; cycle >= 0; cycle--) {
				state += Integer.reverse(seed) ^ acc;
				mix ^= (mix + cycle) * 569;
			}
			acc = mix << (x & 0x1f);
			int t = mix ^ (Integer.reverseBytes(state) ^ acc);
			mix = (t + Integer.rotateRight(state, t & 0x1f)) * state;
			// Wrapping equality that holds when mix equals twice state modulo 2^32.
			if (mix - state == state) {
				int j = acc + ((Integer.reverse(state) ^ acc) + (state + acc));
				acc = j ^ mix << (j & 0x1f);
			} else {
				state += mix * acc;
			}
			StringBuilder sb = new StringBuilder();
			sb.append((keys[i] == null) ? "" : keys[i].trim());
			sb.append(Integer.toHexString((Integer.rotateLeft(acc, 26) - mix ^ state) & 31));
			String key = sb.toString();
			Integer old = out.get(key);
			int next = (old == null) ? 1 : (old.intValue() + 1);
			out.put(key, Integer.valueOf(next));
		}
		return out;
	}

	/**
	 * Combines u, v and seed into one int from a value p fixed before the loop.
	 */
	public int combineIntsTwo(int u, int v) {
		int mixed = v ^ u ^ seed;
		int rev = Integer.reverse(mixed);
		int m = 779091114;
		int k = rev ^ 0x2e6ffcaa;
		int p = mixed + (k + mixed) * 215;
		for (int s = 0; s < 3; s++) {
			// p and k do not change in the loop, so the same branch runs all three times. In the
			// first branch the same p - u is XORed three times, which equals XORing it once.
			m ^= ((p | k) ^ p & 0x1fd) > 5 ? p - u : m - k;
		}
		return (m | m) ^ m & 0x2f2 ^ p - (p ^ m) ^ Integer.rotateLeft(m - (k * m ^ (m ^ k)), 16) + k;
	}

	/**
	 * Like the 15-bin histogram but with 13 bins and the character ch feeding u, so input text
	 * influences which bins are hit; totals still lie between n and 4n.
	 */
	public int[] histogram13(String input) {
		int state = seed;
		int rev = Integer.reverse(state);
		int acc = 779090827;
		int mix = rev ^ 0x2e6ffb8b;
		input = (input == null) ? "" : input;
		int n = Math.min(input.length(), 64);
		int[] bins = new int[13];
		for (int i = 0; i < n; i++) {
			char ch = input.charAt(i);
			int t = state + Integer.rotateRight(state, state & 0x1f);
			int u = t ^ Integer.rotateRight(t, mix & 0x1f) + (ch ^ mix);
			if ((u + acc) * 5 != u) {
				acc ^= mix + mix;
			} else {
				u = acc * 355 + Integer.rotateLeft(mix, seed & 0x1f);
			}
			state = u - (acc ^ acc ^ ((acc | acc) ^ acc & 0xd1)) ^ acc * mix;
			acc = state ^ mix;
			int j = 0;
			while (j < 3) {
				state ^= (seed ^ acc) + Integer.rotateLeft(state, state & 0x1f);
				mix ^= acc ^ state;
				j++;
			}
			int mix2 = Integer.rotateLeft(acc, 8) - mix ^ state;
			// Clearing the sign bit keeps the index in 0..12.
			int idx = (mix2 & 0x7FFFFFFF) % 13;
			bins[idx] += (mix & 3) + 1;
		}
		return bins;
	}

	/**
	 * Folds up to 32 longs, each reduced to an int by XORing its high and low halves, into a
	 * packed long: the high half from the final mix and the low half the final acc.
	 */
	public long foldLongs(long[] data) {
		int state = seed;
		int rev = Integer.reverse(state);
		int acc = 779090903;
		int mix = rev ^ 0x2e6ffbd7;
		int len = (data == null) ? 0 : Math.min(data.length, 32);
		for (int i = 0; i < len; i++) {
			long v = data[i];
			int p = (int)(v ^ (v >>> 32));
			int t = (seed ^ acc) + (acc ^ state) ^ state;
			int j = 2;
			do {
				int u = mix - ((t + t) * 845 + Integer.rotateLeft(mix, p & 0x1f));
				mix = u ^ (Integer.lowestOneBit(u) ^ acc) + acc * acc;
			} while (--j > 0);
			state = t - ((mix | mix) ^ mix & 0x2c5);
			acc -= ((state | state) ^ state & 0xcc) - (p ^ acc);
		}
		// The cast sign-extends, but shifting left by 32 discards those bits and leaves the low
		// half zero.
		long out = ((long)(Integer.rotateLeft(acc, 23) - mix ^ state)) << 32;
		// Masking stops sign extension: without it a negative acc would fill the upper 32 bits
		// with ones and invert the high half in the XOR below; acc = -1 gives 0xFFFFFFFFL.
		long tail = acc & 0xFFFFFFFFL;
		return out ^ tail;
	}

	/**
	 * Returns the last index among up to 32 elements whose derived out value equals target, or -1.
	 */
	public int findIndexRotated(int[] haystack, int target) {
		int y = seed ^ target;
		int rev = Integer.reverse(y);
		int m = 779091212;
		int axis = rev ^ 0x2e6ffd0c;
		int len = (haystack == null) ? 0 : Math.min(haystack.length, 32);
		int idx = -1;
		for (int i = 0; i < len; i++) {
			int v = haystack[i];
			for (int c = 0; c < 2; c++) {
				m = y - m ^ axis * m;
			}
			int t = y - (seed + m);
			int u;
			// Branches on the element's bit count XOR m against axis, so the element itself steers
			// which formula sets u.
			if ((Integer.bitCount(v) ^ m) < axis) {
				m -= t - t;
				u = axis - (m - axis - ((t | m) ^ t & 0x5f));
			} else {
				u = axis ^ (Integer.rotateLeft(t, v & 0x1f) ^ Integer.rotateRight(axis, axis & 0x1f));
			}
			int j = (u + seed) * 909 + (Integer.reverse(m) ^ t);
			m ^= t * v + ((t | m) ^ t & 0xdd);
			int rotated = Integer.rotateLeft(m, j & 0x1f);
			y = t + (Integer.rotateLeft(t, v & 0x1f) ^ rotated);
			axis = Integer.rotateRight(j, seed & 0x1f) ^ (m ^ m);
			int out = Integer.rotateLeft(m, 3) - axis ^ y;
			if (out == target) idx = i;
		}
		return idx;
	}

	/**
	 * Walks the first min(length, 64) characters from last to first, so the concatenated tokens
	 * give that prefix reversed; a cut follows any character where bits 0 and 2 of the mix are
	 * both zero.
	 */
	public String[] splitByMixTwo(String input) {
		int state = seed;
		int bits = Integer.bitCount(state);
		int acc = 779090813;
		int mix = bits ^ 0x2e6ffb7d;
		input = (input == null) ? "" : input;
		int n = Math.min(input.length(), 64);
		List<String> out2 = new ArrayList<String>();
		StringBuilder cur2 = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char ch = input.charAt(n-1-i);
			int t = acc ^ state * ch - (state >>> (seed & 0x1f));
			int u = t - ((t + ch) * 825 ^ (seed ^ t));
			Integer.rotateRight(state, state & 0x1f);
			int w;
			// The shift count comes from the character's low five bits, and the first branch runs
			// only when the shifted u equals exactly 8.
			if (u << (ch & 0x1f) == 8) {
				w = u + ((Integer.reverseBytes(u) ^ u) - (mix - seed));
			} else {
				w = (u + ch) * 461;
			}
			state = mix ^ w;
			acc = w + w * ch;
			int sum = mix + acc;
			// Low two bits of a wrapped product select one of the four updates in the if-chain
			// that follows.
			int mode = sum * 319 & 3;
			if (mode == 0) {
				mix = (acc + ch) * 239;
			} else if (mode == 1) {
				state -= sum * 235 - (Integer.highestOneBit(ch) ^ mix);
			} else if (mode == 2) {
				acc += (mix << (acc & 0x1f)) - Integer.rotateRight(mix, mix & 0x1f);
			} else {
				acc = sum;
			}
			cur2.append(ch);
			if (((Integer.rotateLeft(acc, 31) ^ state ^ mix) & 5) == 0) {
				out2.add(cur2.toString());
				cur2 = new StringBuilder();
			}
		}
		if (cur2.length() > 0) out2.add(cur2.toString());
		return out2.toArray(new String[out2.size()]);
	}

	/**
	 * Produces min(length, 32) bytes, each from salt, seed, the input byte and all earlier bytes.
	 */
	public byte[] mixBytesTwo(byte[] data, int salt) {
		int x = salt ^ seed;
		int rev = Integer.reverse(x);
		int b = 779091082;
		int c = rev ^ 0x2e6ffc8a;
		int len = data == null ? 0 : Math.min(data.length, 32);
		byte[] out3 = new byte[len];
		for (int i = 0; i < len; i++) {
			byte v = data[i];
			// Sets x to 2 * x - c with wrapping.
			x += x - c;
			c ^= v + b;
			// Clears the highest set bit of b; for a negative b that is the sign bit, so b becomes
			// non-negative.
			b ^= Integer.highestOneBit(b);
			// Holds when rotating b by c & 0x1f leaves it unchanged, for example a rotation of 0
			// or b equal to 0 or -1.
			if (Integer.rotateRight(b, c & 0x1f) == b) {
				c ^= seed ^ b;
			} else {
				b = seed * c;
			}
			out3[i] = (byte) (Integer.rotateLeft(b, 13) ^ x ^ c);
		}
		return out3;
	}

	/**
	 * Folds up to 32 longs into a packed long. state is not reassigned in the loop, so it stays
	 * equal to seed and the per-element work flows through m, acc and mix.
	 */
	public long foldLongsShifted(long[] data) {
		int state = seed;
		int rev = Integer.reverseBytes(state);
		int acc = 779090534;
		int mix = rev ^ 0x2e6ffa66;
		int lim = (data == null) ? 0 : Math.min(data.length, 32);
		for (int i = 0; i < lim; i++) {
			long v = data[i];
			int f = (int)(v ^ (v >>> 32));
			int m = Integer.rotateLeft(state, seed & 0x1f) - state * f;
			for (int j = 0; j < 4; j++) {
				m += seed * acc;
				acc ^= Integer.reverseBytes(m) ^ m ^ (Integer.reverseBytes(j) ^ m);
			}
			Integer.highestOneBit(f);
			// Each pass assigns the same rotation of m, so acc ends as rotateRight(m, state &
			// 0x1f).
			for (int k = 0; k < 4; k++) {
				acc = Integer.rotateRight(m, state & 0x1f);
			}
			mix = m * state + (m - f);
		}
		long out4 = ((long) (Integer.rotateLeft(acc, 17) ^ state ^ mix)) << 32;
		long out5 = acc & 0xFFFFFFFFL;
		return out4 ^ out5;
	}

	/**
	 * Returns one mixed int per input element, at most 32 and in input order; elements affect the
	 * result only through the rotation amount v & 0x1f.
	 */
	public int[] mixSortedInts(int[] arr) {
		int state = seed;
		Integer.reverse(state);
		int len = (arr == null) ? 0 : Math.min(arr.length, 32);
		int[] out = new int[len];
		int m = 779091321;
		for (int i = 0; i < len; i++) {
			int v = arr[i];
			state -= m * m - (state >> (m & 0x1f));
			int s = (seed | state) ^ state & 0x16b ^ ((m | seed) ^ m & 0x18e);
			for (int j = 0; j < 4; j++) {
				// When state + state is above 9 the subtraction of state - s sets state to s
				// exactly; otherwise a masked seed term is removed.
				state -= state + state <= 9 ? (seed | state) ^ state & 0x3c2 : state - s;
			}
			m += Integer.rotateRight(s, v & 0x1f);
			int t = (state + state) * 39 + (s - s) ^ s;
			out[i] = t - (t << (m & 0x1f)) ^ (Integer.rotateLeft(m, 5) ^ state);
		}
		return out;
	}

	/**
	 * Returns the last index of up to 32 elements whose derived value equals target, or -1.
	 */
	public int indexOfMatchTwo(int[] arr, int target) {
		int m = seed ^ target;
		int acc = Integer.bitCount(m) ^ 0x2e6ff9f5;
		int len = (arr == null) ? 0 : Math.min(arr.length, 32);
		int found = -1;
		for (int i = 0; i < len; i++) {
			int v = arr[i];
			int t = m + (0x2e6ff9f5 ^ m);
			int u = t ^ acc * t - ((t | seed) ^ t & 0x179);
			int w = (acc ^ u - seed) >> (u & 0x1f);
			acc = w - (779090421 - seed ^ (Integer.reverseBytes(w) ^ 0x2e6ff9f5));
			m = u ^ seed;
			// Subtraction binds before the XOR, so the compared value is (rotateLeft(779090421,
			// 12) - acc) ^ m.
			if ((Integer.rotateLeft(779090421, 12) - acc ^ m) == target) found = i;
		}
		return found;
	}

	/**
	 * Output length equals min(length, 64); each character comes from running state seeded by seed
	 * and advanced once per position, rather than from the input's characters.
	 */
	public String toAsciiString(String input) {
		int state = seed;
		int bits = Integer.bitCount(state);
		int acc = 779091275;
		int mix = bits ^ 0x2e6ffd4b;
		input = (input == null) ? "" : input;
		int t0 = Math.min(input.length(), 64);
		StringBuilder sb = new StringBuilder();
		for (int i=0;i<t0;i++) {
			input.charAt(t0-1-i);
			int t = state + (mix ^ acc ^ (state ^ seed));
			mix = t << (t & 0x1f);
			int u = acc - (acc * seed + (t + acc));
			state = t - (t + mix) * 231;
			acc = u ^ (seed ^ mix ^ u + state);
			// The sign test follows the wrapped product, so large sums can flip the branch.
			if ((state + acc) * 15 >= 0) {
				mix += (acc | state) ^ acc & 0x196 ^ (acc + mix) * 985;
			} else {
				acc ^= acc - mix;
			}
			// printable character in the range 32..95
			sb.append((char) (((Integer.rotateLeft(acc, 4) ^ state ^ mix) & 0x3f) + 32));
		}
		return sb.toString();
	}

	/**
	 * Builds up to 32 values from chained mixing, where each element contributes only through the
	 * shift v & 0x1f, then orders the values ascending or descending.
	 */
	public int[] sortInts(int[] arr, boolean descending) {
		int state = seed;
		int rev = Integer.reverseBytes(state);
		int acc = 779091382;
		int mix = rev ^ 0x2e6ffdb6;
		int n = (arr == null) ? 0 : Math.min(arr.length, 32);
		int[] out = new int[n];
		for (int i=0;i<n;i++) {
			int v = arr[i];
			int t = mix ^ acc * mix - (acc ^ acc);
			acc ^= t << (state & 0x1f);
			mix = (t - (Integer.highestOneBit(t) ^ state) >> (seed & 0x1f)) - (state >> (v & 0x1f));
			Integer.rotateRight(acc, acc & 0x1f);
			for (int j = 0; j < 3; j++) {
				mix ^= (acc >> (seed & 0x1f)) - mix * acc;
			}
			if ((state - mix) > 22) {
				state += state * mix - (acc + acc);
				mix ^= Integer.rotateLeft(mix, state & 0x1f);
			} else {
				state ^= (seed | acc) ^ acc & 0xc3;
			}
			out[i] = Integer.rotateLeft(acc, 7) - mix ^ state;
		}
		// insertion sort
		for (int i=1;i<out.length;i++) {
			int key = out[i], j = i-1;
			// Strict comparisons make the sort stable: equal values keep their order. Ascending on
			// [3, 1, 2]: key 1 moves before 3 giving [1, 3, 2], then key 2 moves before 3 giving
			// [1, 2, 3].
			while (j>=0 && (descending ? out[j] < key : out[j] > key)) {
				out[j+1]=out[j]; j--;
			}
			out[j+1]=key;
		}
		return out;
	}

	/**
	 * Maps each of up to 32 elements to one mixed int in input order; v supplies the rotation
	 * amount and enters in two of the four cases.
	 */
	public int[] mixInts(int[] arr) {
		int state = seed;
		int bits = Integer.bitCount(state);
		int acc = 779091052;
		int mix = bits ^ 0x2e6ffc6c;
		int len = (arr == null) ? 0 : Math.min(arr.length, 32);
		int[] out = new int[len];
		for (int i = 0; i < len; i++) {
			int v = arr[i];
			state = (state ^ state * acc) + (acc ^ acc);
			int shift = v & 0x1f;
			int t = acc ^ Integer.rotateLeft(acc, shift);
			int q = ((state | mix) ^ state & 0x28c) & 3;
			switch (q) {
				case 0:
					t = mix - v;
					break;
				case 1:
					state += (mix << (seed & 0x1f)) + Integer.rotateRight(state, state & 0x1f);
					break;
				case 2:
					state ^= t - mix + (Integer.lowestOneBit(t) ^ t);
					break;
				default:
					t -= state - v ^ ((state | state) ^ state & 0x3b3);
					break;
			}
			// mix ^ mix is 0, so mix simply becomes its rotation by seed & 0x1f.
			mix = Integer.rotateLeft(mix, seed & 0x1f) - (mix ^ mix);
			acc = (t + state) * 147 + (t >>> shift);
			out[i] = Integer.rotateLeft(acc, 17) - mix ^ state;
		}
		return out;
	}

	/**
	 * Combines x, y and seed; the extra term is non-zero only on a narrow match between u and k.
	 */
	public int combineIntsThree(int x, int y) {
		int m = y ^ x ^ seed;
		int u = Integer.reverse(m) ^ 0x2e6ffaa3;
		int k = m + u * m;
		int extra;
		// u >>> (k & 0x1f) equals 1 exactly when u's highest set bit sits at position k & 0x1f;
		// for instance u = 8 with k & 0x1f = 3.
		if (u >>> (k & 0x1f) == 1) {
			extra = k + ((seed | 0x2e6ffaa3) ^ 0x23);
		} else {
			extra = 0;
		}
		return Integer.rotateLeft((x + 779090595) * 33 - (seed + extra) * 293 ^ 0x2e6ffaa3, 5) ^ extra - (extra ^ u) ^ u;
	}

	/**
	 * Folds up to 16 rows and 16 columns of a possibly ragged matrix into a packed long, reading
	 * each row right to left and skipping null rows.
	 */
	public long foldMatrix(int[][] mat) {
		int state = seed;
		int rev = Integer.reverse(state);
		int acc = 779090888;
		int mix = rev ^ 0x2e6ffbc8;
		int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
		for (int i = 0; i < rows; i++) {
			int[] row = mat[i];
			if (row == null) continue;
			int cols = Math.min(row.length, 16);
			for (int j = 0; j < cols; j++) {
				// cols-1-j reverses the column order within each row's own length, so shorter rows
				// still stay in bounds.
				int v = mat[i][cols-1-j];
				int t = state - ((state << (mix & 0x1f)) - (acc ^ v));
				int u = t ^ Integer.rotateRight(t, seed & 0x1f);
				// Evaluates to u ^ (u & 0x298): u with those mask bits cleared.
				mix = (u | u) ^ u & 0x298;
				int rounds = 3;
				int mode = (v + acc) * 241 & 3;
				switch (mode) {
					case 0:
						acc -= Integer.rotateRight(mix, mix & 0x1f);
						break;
					case 1:
						u ^= (Integer.lowestOneBit(u) ^ mix) + (Integer.reverseBytes(seed) ^ mix);
						break;
					default:
						mix = acc << (acc & 0x1f);
						break;
				}
				int w = u - (mix ^ acc);
				state = w ^ (w ^ w) + (Integer.highestOneBit(acc) ^ mix);
				// rounds runs 3, 2, 1, so this runs three times; the else branch rotates state by
				// the current round count.
				do {
					if ((acc + state) * 251 < 8) {
						state += Integer.rotateLeft(mix, state & 0x1f);
					} else {
						state -= Integer.rotateLeft(state, rounds & 0x1f);
					}
				} while (--rounds > 0);
			}
		}
		// Shift and mask bind tighter than ^: the high half is the mixed int, and the low half is
		// acc without sign extension.
		return (long) (Integer.rotateLeft(acc, 13) ^ state ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
	}

	/**
	 * Produces min(length, 32) bytes; each input byte sets the rotation of m that seeds t.
	 */
	public byte[] mixBytesThree(byte[] data, int salt) {
		int x = salt ^ seed;
		int rev = Integer.reverseBytes(x);
		int b = 779090994;
		int m = rev ^ 0x2e6ffc32;
		int len = (data == null) ? 0 : Math.min(data.length, 32);
		byte[] out6 = new byte[len];
		int i = 0;
		while (i < len) {
			byte v = data[i];
			int z1 = 3;
			// Three passes with z1 = 3, 2, 1 compare a masked m | x against the pass number; the
			// else branch squares m into x.
			do {
				if (((m | x) ^ m & 0x56) <= z1) {
					m ^= x - x;
				} else {
					x = m * m;
				}
			} while (--z1 > 0);
			int t = x + Integer.rotateRight(m, v & 0x1f);
			b -= t;
			x = t - Integer.rotateRight(b, seed & 0x1f);
			out6[i] = (byte) (Integer.rotateLeft(b, 10) + m ^ x);
			i++;
		}
		return out6;
	}

	/**
	 * Generates min(64, count) packed longs, empty for zero or negative count; each value's high
	 * half mixes b, t3 and x and its low half is b.
	 */
	public List<Long> generateLongs(int count) {
		int x = seed ^ count;
		int bits = Integer.bitCount(x);
		int b = 779091155;
		int t3 = bits ^ 0x2e6ffcd3;
		List<Long> list3 = new ArrayList<Long>();
		int cap = Math.max(0, count);
		int n = Math.min(64, cap);
		for (int i = 0; i < n; i++) {
			// b is shifted by its own low five bits, so b's trailing bits grow zero and once b
			// reaches 0 it stays 0, making later low halves 0.
			b <<= b & 0x1f;
			t3 = t3 - ((x | x) ^ x & 0x23b) ^ Integer.rotateLeft(x, x & 0x1f);
			x -= seed ^ b ^ (Integer.lowestOneBit(b) ^ b);
			if (b * 827 > x) {
				x += x * t3;
			} else {
				b = 0;
			}
			list3.add(Long.valueOf((long) (Integer.rotateLeft(b, 9) - t3 ^ x) << 32 ^ b & 0xFFFFFFFFL));
		}
		return list3;
	}

	/**
	 * Counts up to 32 trimmed keys under a hex suffix in 0..1f; the key's hash code enters through
	 * t.
	 */
	public Map<String, Integer> countStringsHashed(String[] keys) {
		int state = seed;
		int rev = Integer.reverseBytes(state);
		int acc = 779091312;
		int mix = rev ^ 0x2e6ffd70;
		int len = (keys == null) ? 0 : Math.min(keys.length, 32);
		Map<String, Integer> out3 = new LinkedHashMap<String, Integer>();
		for (int i = 0; i < len; i++) {
			String s = keys[i];
			int x = (s == null) ? 0 : s.hashCode();
			if (mix == 6) {
				state ^= (mix | state) ^ state & 0x36d;
			}
			mix = state ^ acc;
			state = mix * mix;
			int t = acc + (Integer.rotateRight(mix, mix & 0x1f) - ((x | state) ^ state & 0x291));
			for (int r = 0; r < 3; r++) {
				int step;
				// With wrapping addition this holds exactly when t is non-zero.
				if (state + t != state) {
					int shift = t & 0x1f;
					step = mix >> shift ^ Integer.rotateLeft(mix, shift);
				} else {
					step = state * state;
				}
				mix ^= step;
			}
			acc = t ^ Integer.rotateLeft(t, mix & 0x1f);
			StringBuilder sb = new StringBuilder();
			sb.append((keys[i] == null) ? "" : keys[i].trim());
			sb.append(Integer.toHexString((Integer.rotateLeft(acc, 12) - mix ^ state) & 31));
			String keyString = sb.toString();
			Integer old = out3.get(keyString);
			int next = (old == null) ? 1 : (old.intValue() + 1);
			out3.put(keyString, Integer.valueOf(next));
		}
		return out3;
	}

	/**
	 * Folds up to 32 longs starting from the last one, each reduced to high half XOR low half.
	 */
	public long foldLongsThree(long[] data) {
		int state = seed;
		int rev = Integer.reverse(state);
		int acc = 779090516;
		int mix = rev ^ 0x2e6ffa54;
		int len = (data == null) ? 0 : Math.min(data.length, 32);
		for (int i = 0; i < len; i++) {
			long v = data[len-1-i];
			int p2 = (int)(v ^ (v >>> 32));
			int t = state - (acc * state ^ ((mix | p2) ^ mix & 0x31d));
			int u = acc - (seed + acc) * 553;
			acc = u ^ (mix - mix ^ ((u | mix) ^ u & 0x60));
			int j = 2;
			// j-- > 0 lets this run twice, so acc drops by 2 * p2 per element.
			while (j-- > 0) {
				acc -= p2;
				t -= (mix ^ seed) + (mix >> (seed & 0x1f));
			}
			state = t ^ (acc + acc) * 157;
		}
		return (long) (Integer.rotateLeft(acc, 14) - mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
	}

	/**
	 * Like the other key-prefixing method but with a different state chain, where the key's hash
	 * code feeds acc, w and state directly.
	 */
	public Map<String, String> prefixMapKeysTwo(Map<String, String> in, String prefix) {
		int state = seed;
		int bits = Integer.bitCount(state);
		int acc = 779090879;
		int mix = bits ^ 0x2e6ffbbf;
		Map<String, String> out7 = new LinkedHashMap<String, String>();
		if (in == null) return out7;
		prefix = (prefix == null) ? "" : prefix;
		Iterator<Map.Entry<String, String>> it = in.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> e = it.next();
			String kRaw = String.valueOf(e.getKey());
			int km = kRaw.hashCode();
			int t = state + (state - seed - (acc ^ state));
			acc += mix + km;
			int u = mix + (t + 1);
			int w = (acc >>> (t & 0x1f)) + (t ^ Integer.bitCount(km));
			mix = u ^ w * u;
			state = (seed ^ acc) + (w - (((acc | acc) ^ acc & 0x5b) - (acc + w)) + km);
			int code = Integer.rotateLeft(acc, 14) + mix ^ state;
			StringBuilder sb = new StringBuilder();
			sb.append(prefix);
			sb.append(kRaw);
			sb.append(Integer.toHexString(code));
			String newKey = sb.toString();
			out7.put(newKey, String.valueOf(e.getValue()));
		}
		return out7;
	}

	/**
	 * Folds a matrix of up to 16 by 16 cells, rows right to left and null rows skipped, into a
	 * packed long, with the cell value entering through mode 2 or 3 and the state update.
	 */
	public long foldMatrixTwo(int[][] mat) {
		int state = seed;
		int rev = Integer.reverse(state);
		int acc = 779091149;
		int mix = rev ^ 0x2e6ffccd;
		int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
		for (int i = 0; i < rows; i++) {
			int[] row = mat[i];
			if (row == null) continue;
			int cols = Math.min(row.length, 16);
			for (int j2 = 0; j2 < cols; j2++) {
				int v4 = mat[i][cols-1-j2];
				acc += (Integer.highestOneBit(acc) ^ state) - (acc ^ state);
				int mode = (state ^ acc) & 3;
				switch (mode) {
					case 0:
						mix ^= (mix + acc) * 659;
						break;
					case 1:
						acc ^= (mix | acc) ^ mix & 0x153;
						break;
					default:
						mix ^= Integer.rotateRight(mix, v4 & 0x1f) ^ mix * v4;
						break;
				}
				state = state - ((acc << (seed & 0x1f)) + state * v4) ^ ((v4 | acc) ^ acc & 0x197);
				int h = 0;
				// Four rounds alternate updating state from mix and acc, then folding state back
				// into mix.
				while (h < 4) {
					int shift = acc & 0x1f;
					state = (mix + mix) * 827 ^ Integer.rotateRight(acc, shift);
					mix ^= state >>> shift;
					h++;
				}
			}
		}
		return (long) (Integer.rotateLeft(acc, 26) - mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
	}

	/**
	 * Derives two positive longs from x, y and seed-dependent offsets, takes their greatest common
	 * divisor, and XORs that with an int term.
	 */
	public long gcdHash(int x, int y) {
		int m = x ^ y ^ seed;
		int rev = Integer.reverseBytes(m);
		int p = 779090505;
		int t = rev ^ 0x2e6ffa49;
		// m + m differs from m for every m except 0, so only m = 0 takes the else branch.
		if (m + m != m) {
			p = m * x;
		} else {
			m -= 779090505 - seed;
		}
		int v = m ^ (seed ^ t);
		int w = v - ((Integer.reverseBytes(v) ^ t) - (p << (v & 0x1f)));
		Integer.rotateLeft(p, p & 0x1f);
		int z = ((seed | w) ^ w & 0x1f) + (w & 0x1e2 ^ (w | w));
		int doubled = t + t;
		// Widening to long before Math.abs keeps |Integer.MIN_VALUE| positive, and adding at least
		// 1 keeps both operands positive.
		long u = Math.abs((long) x) + (doubled & 0xff) + 1L;
		long g = Math.abs((long) y) + (z & 0xff) + 1L;
		// Euclid's algorithm on the two adjusted magnitudes
		while (true) {
			long prev = u;
			u = g;
			if (u == 0L) {
				// Tracing u = 12 and g = 18 gives pairs (18, 12), (12, 6), (6, 0), returning 6 XOR
				// the term; that int term is sign-extended to long before the XOR.
				return prev ^ (doubled ^ Integer.rotateLeft(z, 11) + t);
			}
			g = prev % u;
		}
	}

	/**
	 * Generates min(64, count) packed longs; q2 counts down from n2 - 1 to 0 and feeds the first
	 * two modes.
	 */
	public List<Long> generateLongsTwo(int count) {
		int x = seed ^ count;
		int rev = Integer.reverseBytes(x);
		int b = 779090919;
		int t3 = rev ^ 0x2e6ffbe7;
		List<Long> list4 = new ArrayList<Long>();
		int cap2 = Math.max(0, count);
		int n2 = Math.min(64, cap2);
		for (int i = 0; i < n2; i++) {
			int q2 = (n2 - 1) - i;
			// mode selector 0..3
			int mode = (Integer.reverseBytes(b) ^ b) & 3;
			switch (mode) {
				case 0: b -= t3 - q2; break;
				case 1: t3 += (x ^ t3) + (q2 + x); break;
				default: x -= (Integer.reverseBytes(x) ^ x) + ((b | x) ^ b & 0x47); break;
			}
			int t = t3 ^ (b + t3) * 471;
			b -= x - seed;
			t3 = t ^ ((seed | x) ^ x & 0x2e0) + (Integer.bitCount(x) ^ b);
			x += (t3 ^ b) + (b + b) * 465;
			int t4 = 4;
			do {
				// Four passes with t4 = 4..1; the first branch resets t3 to 0, since x ^ x is 0.
				if ((b ^ t3) < b) {
					t3 = x ^ x;
				} else {
					x -= (x | x) ^ x & 0x156 ^ b * t4;
				}
			} while (--t4 > 0);
			list4.add(Long.valueOf((long) (Integer.rotateLeft(b, 24) + t3 ^ x) << 32 ^ b & 0xFFFFFFFFL));
		}
		return list4;
	}

	/**
	 * Reads the first min(length, 64) characters forward; a cut follows any character where bit 2
	 * of the mix is zero.
	 */
	public String[] splitByMixThree(String input) {
		int state = seed;
		int rev = Integer.reverse(state);
		int acc = 779091215;
		int mix = rev ^ 0x2e6ffd0f;
		input = (input == null) ? "" : input;
		int n = Math.min(input.length(), 64);
		List<String> out12 = new ArrayList<String>();
		StringBuilder cur = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char ch = input.charAt(i);
			state += (acc + seed) * 795;
			acc = acc - ((seed + acc) * 345 + ((state | mix) ^ state & 0x22c)) + (state ^ ch);
			int t5 = 1;
			// t5-- > 0 lets this run once per character.
			while (t5-- > 0) {
				acc ^= (acc ^ ch) + ((acc | ch) ^ acc & 0x373);
				state -= seed * state;
			}
			int t = mix ^ seed * state;
			mix = t ^ state * t;
			cur.append(ch);
			if (((Integer.rotateLeft(acc, 18) ^ state ^ mix) & 4) == 0) {
				out12.add(cur.toString());
				cur = new StringBuilder();
			}
		}
		if (cur.length() > 0) out12.add(cur.toString());
		return out12.toArray(new String[out12.size()]);
	}

	/**
	 * Combines x, y and seed, adding an extra term to t when a rotation of mixed is at least t.
	 */
	public int combineIntsFour(int x, int y) {
		int mixed = y ^ x ^ seed;
		int c = Integer.reverseBytes(mixed) ^ 0x2e6ffa1b;
		int t = c + (Integer.bitCount(c) ^ mixed) - (seed + mixed);
		if (Integer.rotateLeft(mixed, t & 0x1f) >= t) {
			int b = 0x2e6ffa1b | x;
			t = t + ((b ^ 8) + x * mixed) + ((b ^ 0xa) + (779090459 >>> (mixed & 0x1f)));
		}
		// t - t is 0, so r is t rotated left by 27, and s on the next line is 2r + t.
		int r = Integer.rotateLeft(t, 27) + (t - t);
		int s = r + (t + r);
		return s ^ Integer.rotateLeft(779090459 * s - ((t | s) ^ t & 0x1b9), 20) ^ t;
	}

	/**
	 * Maps up to 32 elements to mixed ints in input order; the element value v is read but the
	 * result depends on seed and position.
	 */
	public int[] mixIntsTwo(int[] arr) {
		int state = seed;
		int rev = Integer.reverseBytes(state);
		int acc = 779090768;
		int mix = rev ^ 0x2e6ffb50;
		int len = (arr == null) ? 0 : Math.min(arr.length, 32);
		int[] out = new int[len];
		for (int i = 0; i < len; i++) {
			int v = arr[i];
			// Sign of the wrapped product state * 997 picks which of mix and state is adjusted.
			if (state * 997 > 0) {
				mix -= Integer.highestOneBit(acc) ^ state;
			} else {
				state -= acc - mix;
			}
			int t = state ^ mix;
			int cleared = mix ^ mix;
			mix -= cleared ^ (mix + seed) * 651;
			state = t + (Integer.lowestOneBit(seed) ^ t ^ ((acc | mix) ^ acc & 0x69));
			int mode = Integer.rotateRight(acc, seed & 0x1f) & 3;
			switch (mode) {
				case 0:
					state = state & 0x303 ^ (state | mix) ^ mix * mix;
					break;
				case 1:
					acc -= mix >>> (mix & 0x1f) ^ acc * acc;
					break;
				case 2:
					mix = (seed + acc) * 307;
					break;
				default:
					mix += Integer.bitCount(acc) ^ acc;
					break;
			}
			out[i] = Integer.rotateLeft(acc, 13) + mix ^ state;
		}
		return out;
	}

	/**
	 * Maps each of up to 32 elements through chained mixing in which v feeds mix, acc and a shift
	 * of mix.
	 */
	public int[] mixIntsThree(int[] arr) {
		int state = seed;
		int rev = Integer.reverse(state);
		int acc = 779090714;
		int mix = rev ^ 0x2e6ffb1a;
		int len = (arr == null) ? 0 : Math.min(arr.length, 32);
		int[] out = new int[len];
		for (int i = 0; i < len; i++) {
			int v = arr[i];
			mix ^= state ^ v ^ acc >> (acc & 0x1f);
			int t = acc - (acc * mix - (state >>> (acc & 0x1f)));
			int u = t - (t + t) * 91;
			int w = state ^ (u ^ state) ^ ((mix | mix) ^ mix & 0xcf) - (u + u);
			acc = (u ^ w - u) + (w - v);
			state = w ^ mix >> (v & 0x1f);
			out[i] = Integer.rotateLeft(acc, 3) - mix ^ state;
		}
		return out;
	}

	/**
	 * Scales each of up to 32 doubles by a factor in 1..128 divided by |mix| + 1, so the magnitude
	 * never grows more than 128-fold; zero stays zero and NaN stays NaN.
	 */
	public double[] scaleDoubles(double[] in) {
		int rev = Integer.reverseBytes(seed);
		int acc = 779090508;
		int mix = rev ^ 0x2e6ffa4c;
		int n = (in == null) ? 0 : Math.min(in.length, 32);
		double[] out = new double[n];
		for (int i = 0; i < n; i++) {
			// The int cast keeps the low 32 bits of the double's bit pattern and lowestOneBit
			// isolates its lowest set bit; 1.0 has all-zero low bits, giving 0.
			int h = (acc << (mix & 0x1f)) + (Integer.lowestOneBit((int) Double.doubleToLongBits(in[i])) ^ acc);
			int m = seed + h ^ h;
			Integer.highestOneBit(m);
			int g = 0;
			while (g < 4) {
				mix += (m + acc) * 915;
				g++;
			}
			acc += Integer.lowestOneBit(seed) ^ mix ^ m - seed;
			mix -= Integer.rotateLeft(m, m & 0x1f);
			out[i] = in[i] * (((m ^ Integer.rotateLeft(acc, 14) - mix) & 0x7f) + 1.0D) / (Math.abs((double) mix) + 1.0D);
		}
		return out;
	}

	/**
	 * Reads the first min(length, 64) characters forward and cuts a token after any character
	 * where bit 2 of the mix is zero.
	 */
	public String[] splitByMixFour(String input) {
		int state = seed;
		int rev = Integer.reverse(state);
		int acc = 779090784;
		int mix = rev ^ 0x2e6ffb60;
		input = (input == null) ? "" : input;
		int n = Math.min(input.length(), 64);
		List<String> out13 = new ArrayList<String>();
		StringBuilder cur = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char ch = input.charAt(i);
			switch ((Integer.lowestOneBit(state) ^ state) & 3) {
				case 0:
					mix -= mix + acc;
					break;
				case 1:
					acc += Integer.bitCount(state) ^ state;
					break;
				case 2:
					acc += (seed | state) ^ state & 0xe3 ^ mix >>> (state & 0x1f);
					break;
				case 3:
					acc ^= mix >> (seed & 0x1f) ^ Integer.rotateLeft(acc, acc & 0x1f);
					break;
				default:
					acc ^= (mix + acc) * 517;
					break;
			}
			// Four passes (r = 4..1) adjust acc and state from state's lowest bit and bit count.
			int r = 4;
			do {
				acc -= Integer.lowestOneBit(state) ^ acc;
				state += Integer.bitCount(state) ^ mix ^ (state ^ mix);
			} while (--r > 0);
			acc += acc - acc;
			int t = mix - (state << (seed & 0x1f) ^ Integer.rotateLeft(acc, ch & 0x1f));
			mix = t - ((state + t) * 465 - acc * ch);
			state = Integer.rotateRight(acc, mix & 0x1f);
			cur.append(ch);
			if (((Integer.rotateLeft(acc, 5) + mix ^ state) & 4) == 0) {
				out13.add(cur.toString());
				cur = new StringBuilder();
			}
		}
		if (cur.length() > 0) out13.add(cur.toString());
		return out13.toArray(new String[out13.size()]);
	}

	/**
	 * Scrambles x with seed into one int through a four-round accumulation in acc.
	 */
	public int scrambleIntThree(int x) {
		int mixed = x ^ seed;
		int rev = Integer.reverseBytes(mixed);
		int acc = 779091222;
		int mix = rev ^ 0x2e6ffd16;
		int t = mixed + (779091222 + mixed) - ((779091222 + mix) * 811 ^ Integer.rotateLeft(779091222, mix & 0x1f));
		int u = t + (t - seed ^ (t + mix) * 827);
		Integer.reverseBytes(779091222);
		for (int f = 0; f < 4; f++) {
			acc += u * acc - ((u | u) ^ u & 0x37e);
		}
		return u + mix ^ Integer.rotateLeft(acc, 20) - mix;
	}

	/**
	 * Reads the first min(length, 64) characters forward and cuts a token wherever the low two
	 * bits of the folded mix are zero.
	 */
	public String[] splitByMixFive(String input) {
		int state = seed;
		int acc = 0x2e6ff9dd ^ Integer.reverse(state);
		input = (input == null) ? "" : input;
		int n = Math.min(input.length(), 64);
		List<String> out14 = new ArrayList<String>();
		StringBuilder cur = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char ch = input.charAt(i);
			state += Integer.rotateRight(acc, acc & 0x1f);
			int k = 1;
			// Runs once with k already 0 inside, so the rotation is by 0 and acc becomes t -
			// state.
			while (k-- > 0) {
				int t = acc ^ state - seed;
				acc = t - (Integer.rotateLeft(state, k & 0x1f) ^ (t ^ t));
			}
			int shifted = acc >>> (ch & 0x1f);
			int sum = acc + ch + (shifted & 0x179 ^ (shifted | state));
			int folded = Integer.rotateLeft(sum, sum & 0x1f) ^ sum;
			cur.append(ch);
			if (((Integer.rotateLeft(folded, 14) - acc ^ state) & 3) == 0) {
				out14.add(cur.toString());
				cur = new StringBuilder();
			}
		}
		if (cur.length() > 0) out14.add(cur.toString());
		return out14.toArray(new String[out14.size()]);
	}

	/**
	 * Hashes up to 64 characters starting from seedArg XOR seed; ch enters only through mode 3.
	 */
	public int hashStringWithSeedTwo(String input, int seedArg) {
		int value = seedArg ^ seed;
		int rev = Integer.reverse(value);
		int acc = 779090776;
		int mix = rev ^ 0x2e6ffb58;
		input = (input == null) ? "" : input;
		int limit = Math.min(input.length(), 64);
		for (int i = 0; i < limit; i++) {
			char ch = input.charAt(i);
			acc = value - seed + (acc >>> (seed & 0x1f));
			int t = (acc | seed) ^ acc & 0x15a;
			int shift = acc & 0x1f;
			mix = t - ((seed ^ t) - (t >>> shift));
			int mode = Integer.rotateLeft(mix, shift) & 3;
			switch (mode) {
				case 0:
					value ^= seed + mix;
					break;
				case 1:
					acc = value + value - (value + acc) * 739 ^ acc;
					break;
				case 2:
					mix = acc ^ mix ^ Integer.rotateRight(mix, shift) ^ mix;
					break;
				case 3:
					mix = Integer.rotateRight(value, ch & 0x1f);
					break;
				default:
					acc -= seed * acc - (acc + mix) * 65;
					break;
			}
		}
		return Integer.rotateLeft(acc, 16) ^ value ^ mix;
	}

	/**
	 * Spreads up to 64 weighted hits of 1 to 4 over 16 bins, with characters steering mix and acc
	 * rotations.
	 */
	public int[] histogram16(String input) {
		int state = seed;
		int rev = Integer.reverseBytes(state);
		int acc = 779090565;
		int mix = rev ^ 0x2e6ffa85;
		input = (input == null) ? "" : input;
		int n = Math.min(input.length(), 64);
		int[] bins = new int[16];
		for (int i = 0; i < n; i++) {
			char ch = input.charAt(i);
			int t = state + state * mix;
			mix ^= t + mix - (Integer.reverseBytes(acc) ^ mix);
			state = t ^ (mix ^ acc);
			if ((state ^ acc) > mix) {
				acc = Integer.rotateRight(mix, (acc ^ (mix + acc) * 529 - (state >>> (ch & 0x1f))) & 0x1f);
			} else {
				mix = Integer.rotateRight(mix, ch & 0x1f);
			}
			int r = 2;
			do {
				// acc + state < acc is a wrapping signed test, true for a negative state unless
				// the sum overflows.
				if (acc + state < acc) {
					state = mix - seed;
				} else {
					acc -= state - state + (mix - mix);
				}
			} while (--r > 0);
			bins[((Integer.rotateLeft(acc, 10) ^ state ^ mix) & 0x7fffffff) % 16] += (mix & 3) + 1;
		}
		return bins;
	}

	/**
	 * Counts up to 32 trimmed keys under a hex suffix in 0..1f; the key's hash code becomes u and
	 * seeds acc.
	 */
	public Map<String, Integer> countStringsReversed(String[] keys) {
		int state = seed;
		int rev = Integer.reverse(state);
		int acc = 779091051;
		int mix = rev ^ 0x2e6ffc6b;
		int len = (keys == null) ? 0 : Math.min(keys.length, 32);
		Map<String, Integer> out = new LinkedHashMap<String, Integer>();
		for (int i = 0; i < len; i++) {
			String s = keys[i];
			int x = (s == null) ? 0 : s.hashCode();
			if ((mix ^ mix) >= 7) {
				state = Integer.rotateLeft(mix, state - ((state | acc) ^ state & 0x1fd ^ Integer.rotateLeft(acc, x & 0x1f)) & 0x1f)
						- (mix >> (seed & 0x1f));
			} else {
				mix += Integer.rotateRight(mix, mix & 0x1f);
			}
			mix += acc ^ state ^ state + state;
			int t = acc ^ (acc >> (state & 0x1f) ^ state * state);
			// XORing t in twice cancels, so u equals the key's hash code x.
			int u = t ^ (x ^ t);
			acc = u ^ (mix + u) * 909;
			for (int j = 0; j < 2; j++) {
				mix -= state * mix + (mix - state);
			}
			StringBuilder sb = new StringBuilder();
			sb.append((keys[i] == null) ? "" : keys[i].trim());
			sb.append(Integer.toHexString((Integer.rotateLeft(acc, 2) + mix ^ state) & 31));
			String key = sb.toString();
			Integer old = out.get(key);
			int next = (old == null) ? 1 : (old.intValue() + 1);
			out.put(key, Integer.valueOf(next));
		}
		return out;
	}

	/**
	 * Generates min(64, count) packed longs where the loop index i feeds t and t3.
	 */
	public List<Long> generateLongsThree(int count) {
		int x = seed ^ count;
		int rev = Integer.reverseBytes(x);
		int b = 779090906;
		int t3 = rev ^ 0x2e6ffbda;
		List<Long> list = new ArrayList<Long>();
		int n = Math.min(64, Math.max(0, count));
		for (int i = 0; i < n; i++) {
			int t = (b ^ i) - (t3 + x) * 331;
			b += Integer.lowestOneBit(x) ^ b;
			for (int j = 0; j < 4; j++) {
				x += x >>> (t & 0x1f);
			}
			t3 = t - (Integer.reverseBytes(i) ^ b);
			list.add(Long.valueOf((long) (Integer.rotateLeft(b, 21) + t3 ^ x) << 32 ^ b & 0xFFFFFFFFL));
		}
		return list;
	}

	/**
	 * Reads the first min(length, 64) characters from last to first, so joined tokens give that
	 * prefix reversed; a cut follows any character where bit 0 of the mix is zero.
	 */
	public String[] splitByMixSix(String input) {
		int state = seed;
		int bits = Integer.bitCount(state);
		int acc = 779090671;
		int mix = bits ^ 0x2e6ffaef;
		input = (input == null) ? "" : input;
		int n = Math.min(input.length(), 64);
		List<String> parts = new ArrayList<String>();
		StringBuilder cur = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char ch = input.charAt(n-1-i);
			// mix ^ mix is 0, so t equals acc.
			int cleared = mix ^ mix;
			int t = acc - cleared;
			int u = cleared - (Integer.highestOneBit(t >> (state & 0x1f) ^ t >>> (seed & 0x1f)) ^ t);
			int rotated = Integer.rotateLeft(u, mix & 0x1f);
			int w = rotated ^ (u & 0x18c ^ (u | seed));
			state = w + w;
			acc = w - (w + ch) * 659;
			Integer.bitCount(seed);
			for (int j = 0; j < 4; j++) {
				state += ((acc | acc) ^ acc & 0x2bd) - (seed + state) * 259;
			}
			cur.append(ch);
			if (((Integer.rotateLeft(acc, 30) ^ state ^ mix) & 1) == 0) {
				parts.add(cur.toString());
				cur = new StringBuilder();
			}
		}
		if (cur.length() > 0) parts.add(cur.toString());
		return parts.toArray(new String[parts.size()]);
	}

	/**
	 * Folds up to 16 by 16 cells of a ragged matrix, rows right to left, into a packed long; v
	 * enters t, acc and the byte-reversed term in the inner loop.
	 */
	public long foldMatrixThree(int[][] mat) {
		int state = seed;
		int rev = Integer.reverse(state);
		int acc = 779090944;
		int mix = rev ^ 0x2e6ffc00;
		int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
		for (int i = 0; i < rows; i++) {
			int[] row = mat[i];
			if (row == null) continue;
			int cols = Math.min(row.length, 16);
			for (int j = 0; j < cols; j++) {
				int[] pair = new int[2];
				int v = mat[i][cols-1-j];
				int t = acc - ((mix ^ v) + acc * mix);
				pair[0] = seed * mix;
				pair[1] = state - t;
				for (int k = 0; k < 2; k++) {
					t = state - pair[k];
				}
				mix += t & 0x1bc ^ (t | state);
				int u = state - (state >> (seed & 0x1f));
				acc = u - v - ((mix | mix) ^ mix & 0x60);
				state = u - (acc - u);
				for (int k = 0; k < 3; k++) {
					if (mix >> (acc & 0x1f) <= acc) {
						acc -= (Integer.reverseBytes(v) ^ state) - (acc ^ mix);
					} else {
						acc += seed * acc;
					}
				}
			}
		}
		return (long) (Integer.rotateLeft(acc, 12) ^ state ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
	}

	/**
	 * Prefixes keys like the other key-prefixing methods, with the key's hash code choosing how
	 * far state is shifted before it is XORed into mix.
	 */
	public Map<String, String> prefixMapKeysThree(Map<String, String> in, String prefix) {
		int state = seed;
		int rev = Integer.reverse(state);
		int acc = 779090777;
		int mix = rev ^ 0x2e6ffb59;
		Map<String, String> outMap = new LinkedHashMap<String, String>();
		if (in == null) return outMap;
		prefix = (prefix == null) ? "" : prefix;
		Iterator<Map.Entry<String, String>> it = in.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> e = it.next();
			String kRaw = String.valueOf(e.getKey());
			int km = kRaw.hashCode();
			if ((Integer.bitCount(acc) ^ acc) > 5) {
				mix = mix + (state + state) - (state >>> (acc & 0x1f));
			} else {
				acc ^= acc - state;
			}
			state = state - ((acc | seed) ^ acc & 0x35f) - ((seed | acc) ^ acc & 0x265);
			mix ^= state << (km & 0x1f);
			int code = Integer.rotateLeft(acc, 6) ^ state ^ mix;
			StringBuilder sb = new StringBuilder();
			sb.append(prefix);
			sb.append(kRaw);
			sb.append(Integer.toHexString(code));
			String newKey = sb.toString();
			outMap.put(newKey, String.valueOf(e.getValue()));
		}
		return outMap;
	}

}
