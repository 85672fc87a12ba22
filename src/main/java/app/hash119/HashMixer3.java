/*
 * Deterministic integer mixers that turn ints, longs, strings, byte arrays, int matrices and
 * doubles into hashes, per-element scrambled arrays, count tables, grouped maps or split pieces of
 * the input. Every method reads the public seed field. Most methods then start from a fixed
 * constant and walk their input while carrying int state from one element to the next. Array
 * inputs are capped at 32 elements (the matrix at 16 by 16), strings at 64 characters and
 * requested lengths at 64. Null inputs are treated as empty. The methods keep no state between
 * calls and never assign seed, so results repeat until a caller changes seed. chainMix first
 * passes its argument through IntScrambler from app.hash114.
 */
package app.hash119;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer3 {
	/**
	 * Public and mutable, and read by every method. Reassigning it changes every later result, and
	 * nothing here guards concurrent changes.
	 */
	public int seed = 250617;
	public final long salt = 742811487;

	/**
	 * Visits the capped prefix from its last element back to its first, so the order of elements
	 * matters.
	 */
	public long hashLongs(long[] longs) {
		int state = seed;
		int reversed = Integer.reverseBytes(state);
		int hash = 742812206;
		int hash2 = reversed ^ 0x2C466A2E;
		// With 40 longs, only indices 0 to 31 are read, in the order 31, 30, ..., 0. A null or
		// empty array skips the loop and returns a value built only from seed and the starting
		// constants.
		int l = longs == null ? 0 : Math.min(longs.length, 32);
		for (int i = 0; i < l; i++) {
			long value = longs[l - 1 - i];
			// Folds 64 bits into 32 by XORing the high half into the low half. For
			// 0x0000000100000002 this gives 2 ^ 1 = 3.
			int folded = (int) (value ^ value >>> 32);
			int mixed = hash2 - ((state >> (seed & 31)) + (seed + hash2) * 37);  // Mixing
			int next = hash + ((mixed + folded) * 653 + mixed * folded);  // Mixing
			int square = state * state;
			int rotated = next ^ Integer.rotateRight(next, state & 31) + square;
			// 961 is odd, so it is invertible modulo 2^32. Exactly one wrapped value of folded +
			// state makes the product 1 and selects the else branch.
			if ((folded + state) * 961 != 1) {
				state -= state - state;
				hash = rotated + (rotated + square + (state - square));  // Mixing
			} else {
				// Under wraparound this reduces to hash = seed.
				hash = rotated - (rotated - seed);
			}
			hash2 = square - (state - state);  // Mixing
		}
		// Shift binds tighter than ^, and & binds tighter than ^. The high word is the rotated
		// mix, and the low word is hash masked to 32 bits, so a negative hash cannot sign-extend
		// into the high word.
		return (long) (Integer.rotateLeft(hash, 27) ^ state ^ hash2) << 32 ^ hash & 0xFFFFFFFFL;
	}

	/**
	 * Counts the first 32 strings under keys made of the trimmed text plus a hex suffix taken from
	 * the running state. Two equal texts share a count only when their suffixes also match. The
	 * LinkedHashMap keeps first-seen key order.
	 */
	public Map<String, Integer> countStrings(String[] texts) {
		int state = seed;
		int bits = Integer.bitCount(state);
		int hash = 742811904;
		int hash2 = bits ^ 0x2C466900;
		int l = texts == null ? 0 : Math.min(texts.length, 32);
		Map<String, Integer> counts = new LinkedHashMap<>();
		for (int i = 0; i < l; i++) {
			String text = texts[i];
			// A null entry contributes 0 here and the empty string as its key text.
			int hashKey = text == null ? 0 : text.hashCode();

			for (int k = 0; k < 3; k++) {
				// Runs three times. hashKey only enters hash2 through this branch.
				if (((hash | hash2) ^ hash & 0x2AE) < state) {
					hash2 -= ((state | hash) ^ state & 0x118) + (state + hashKey) * 47;  // Mixing
				} else {
					hash2 ^= hash2 ^ hash2;  // Mixing
				}
			}
			int next = hash + (hash - hashKey - Integer.rotateRight(hash, hash2 & 31));
			hash2 ^= state ^ Integer.reverse(state) ^ state - next;
			Integer.highestOneBit(next);
			hash = next + (next >>> (hash2 & 31));
			// Only the low five bits of hash choose the shift. The new state feeds the next
			// string, so each key depends on all earlier entries.
			state = hash2 >>> (hash & 31);

			String raw = texts[i];
			// The & 31 gives 0 to 31, so the suffix is one or two hex digits, for example 26
			// becomes "1a". Trimming means " ab" and "ab" differ only through the state, not
			// through the text part.
			String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(hash, 1) - hash2 ^ state) & 31);
			Integer count = counts.get(key);
			// A new key starts at 1, and a repeated key adds 1 to its count.
			counts.put(key, count == null ? 1 : count + 1);
		}
		return counts;
	}

	/**
	 * Produces one byte per input byte, up to 32. hash and hash2 carry over between bytes, so each
	 * output byte depends on every earlier input byte and on key ^ seed.
	 */
	public byte[] mixBytes(byte[] data, int key) {
		int keyed = key ^ seed;
		int reversed = Integer.reverse(keyed);
		int hash = 742811987;
		int hash2 = reversed ^ 0x2C466953;
		int l = data == null ? 0 : Math.min(data.length, 32);
		byte[] mixedBytes = new byte[l];
		for (int i = 0; i < l; i++) {
			byte b = data[i];
			// Java uses only the low five bits of a shift count, and the & 31 makes that explicit.
			int temp = hash2 - (hash << (hash2 & 31));
			for (int k = 0; k < 4; k++) {
				// hash ^ hash is zero, so the first branch runs while temp is positive. Four
				// passes let temp feed back into itself.
				if ((hash ^ hash) < temp) {
					temp = (temp ^ Integer.reverse(hash)) + (hash + b);
				} else {
					temp = temp + hash - hash * keyed;
				}
			}
			Integer.rotateRight(keyed, b & 31);
			// temp ^ temp is zero, so this is temp ^ hash ^ keyed plus an arithmetic right shift
			// of keyed that keeps its sign.
			hash2 = (temp ^ (hash ^ keyed ^ (temp ^ temp))) + (keyed >> (keyed & 31));
			// b is a signed byte and sign-extends. A negative byte gives Integer.MIN_VALUE, 0
			// gives 0, and 1 to 127 gives a power of two up to 64.
			hash = Integer.highestOneBit(b) ^ hash2;
			// The cast keeps only the low 8 bits of the mixed int.
			mixedBytes[i] = (byte) (Integer.rotateLeft(hash, 12) + hash2 ^ keyed);
		}
		return mixedBytes;
	}

	/**
	 * Maps one int to one int with no loop-carried input beyond val and seed.
	 */
	public int hashInt(int val) {
		int h = Integer.reverseBytes(seed ^ val) ^ 0x2C4668F9;
		int k = 742811897 + h;
		int round = 4;
		int temp;
		// k, step and val do not change inside the loop, so temp ends as the value from the final
		// pass, where round is 1.
		do {
			int step = k << (val & 31);
			temp = step + (k * step + (k << (round & 31)));
		} while (--round > 0);
		int mixed;
		// False when adding k wraps past val. For example, val = Integer.MAX_VALUE with k = 1
		// gives Integer.MIN_VALUE and takes the else branch. A negative k that wraps upward takes
		// the first branch.
		if (k + val >= val) {
			h = (h + temp) * 225 ^ k >> (seed & 31);
			mixed = k + (Integer.rotateRight(temp, h & 31) ^ k >> (k & 31));
		} else {
			mixed = k - (h + h) * 407;
		}
		int shifted = temp << (temp & 31);
		int result = shifted - (mixed + seed + (val ^ mixed));
		// + binds tighter than ^, so the last term is h + (shifted + seed).
		return Integer.rotateLeft(result + Integer.rotateRight(result, seed & 31), 3) ^ mixed ^ h + (shifted + seed);
	}

	/**
	 * Hashes up to the first 64 characters. keyed starts as key ^ seed and is rewritten for every
	 * character, so both key and character order shape the result. A null text hashes like the
	 * empty string.
	 */
	public int hashString(String text, int key) {
		int keyed = key ^ seed;
		int bits = Integer.bitCount(keyed);
		int hash = 742812401;
		int hash2 = bits ^ 0x2C466AF1;
		if (text == null) {
			text = "";
		}
		int l = Math.min(text.length(), 64);
		for (int i = 0; i < l; i++) {
			// The character enters here, then hash is multiplied by (1 - keyed) modulo 2^32.
			hash ^= text.charAt(i);
			int[] arr = new int[2];
			hash -= keyed * hash;
			hash2 += Integer.reverseBytes(keyed) ^ keyed ^ ((hash | hash2) ^ hash & 0x242);
			int temp = keyed ^ Integer.bitCount(seed);
			keyed = temp ^ ((hash2 | seed) ^ hash2 & 0x39A) - seed * temp;
			// Always 0, so the first inner pass only doubles hash2 and adds 2 * keyed.
			arr[0] = keyed - keyed;
			arr[1] = Integer.rotateLeft(keyed, hash & 31);
			// Each pass sets hash2 to 2 * hash2 - arr[j] + 2 * keyed.
			for (int j = 0; j < 2; j++) {
				hash2 += hash2 - arr[j] + (keyed + keyed);
			}
		}
		return Integer.rotateLeft(hash, 2) ^ keyed ^ hash2;
	}

	/**
	 * Returns the index of the last of the first 32 entries whose mixed value equals key, or -1.
	 * keyed changes as the scan proceeds, so a match depends on every earlier entry.
	 */
	public int indexOfHash(int[] hashes, int key) {
		int keyed = seed ^ key;
		int bits = Integer.bitCount(keyed);
		int hash = 742812152;
		int hash2 = bits ^ 0x2C4669F8;
		int l = hashes == null ? 0 : Math.min(hashes.length, 32);
		int result = -1;
		for (int i = 0; i < l; i++) {
			int h = hashes[i];
			int mixed = hash + (hash2 + h) * 271;
			// Always zero, so temp below starts as hash2 + (keyed - h).
			int zero = mixed ^ mixed;
			int diff = keyed - h;
			int temp = hash2 + (zero ^ diff);
			for (int j = 0; j < 2; j++) {
				// This is a signed comparison, so any result with the sign bit set takes the else
				// branch.
				if ((Integer.reverse(temp) ^ temp) > 22) {
					temp = temp + mixed ^ Integer.rotateLeft(keyed, h & 31);
				} else {
					temp ^= (mixed | j) ^ mixed & 0x3A6 ^ zero;
				}
			}
			// temp | temp is temp, and 0x1D4 has its low two bits clear, so the selector is just
			// the low two bits of temp.
			switch (((temp | temp) ^ temp & 0x1D4) & 3) {
			case 0:
				temp = mixed - mixed;
				break;
			case 1:
				temp = ((temp | keyed) ^ keyed & 0x31E) + (keyed + keyed);
				break;
			case 2:
				mixed ^= keyed >> (seed & 31);
				break;
			case 3:
				// Changes keyed, which feeds both the match test for this entry and all later
				// entries.
				keyed -= (Integer.highestOneBit(h) ^ keyed) + (seed + mixed);
				break;
			default:
				mixed ^= (keyed ^ mixed) - diff;
			}
			// keyed ^ keyed is zero, so this subtracts mixed shifted left by the low five bits of
			// h.
			keyed -= (mixed << (h & 31)) - (keyed ^ keyed);
			hash = mixed ^ temp * temp;
			hash2 = (temp + hash) * 195 ^ (Integer.bitCount(h) ^ keyed);
			// Compared against the original key argument, not the drifting keyed. A later match
			// overwrites an earlier one.
			if ((Integer.rotateLeft(hash, 18) + hash2 ^ keyed) == key) {
				result = i;
			}
		}
		return result;
	}

	/**
	 * hashes[i] is the running sum of the packed 64-bit values for entries 0 through i. Long
	 * addition wraps silently on overflow.
	 */
	public long[] hashIntsChained(int[] nums) {
		int state = seed;
		int bits = Integer.bitCount(state);
		int hash = 742811860;
		int hash2 = bits ^ 0x2C4668D4;
		int l = nums == null ? 0 : Math.min(nums.length, 32);
		long[] hashes = new long[l];
		long accumulator = 0L;
		for (int i = 0; i < l; i++) {
			int v = nums[i];

			Integer.rotateRight(state, hash2 & 31);
			// The first shift is unsigned and the second arithmetic, so a negative hash
			// contributes zeros in one term and ones in the other.
			int shifted = (hash >>> (seed & 31)) + (hash >> (v & 31));
			int temp = shifted - (Integer.highestOneBit(v) ^ shifted);

			// Four rounds. hash also shifts itself right by the low five bits of temp.
			for (int j = 0; j < 4; j++) {
				hash2 ^= (Integer.highestOneBit(v) ^ temp) - Integer.rotateRight(hash, hash & 31);
				hash ^= hash >>> (temp & 31);
			}
			// x | x is x, and x ^ (x & m) clears the bits of m. So state is hash2 with the bits of
			// 0x353 cleared.
			state = (hash2 | hash2) ^ hash2 & 0x353;
			// The packed value has the rotated mix in its high word and hash masked into its low
			// word, and it is added into the running total.
			accumulator += (long) (Integer.rotateLeft(hash, 25) + hash2 ^ state) << 32 ^ hash & 0xFFFFFFFFL;
			hashes[i] = accumulator;
		}
		return hashes;
	}

	/**
	 * Maps one int to one int in straight-line code.
	 */
	public int scrambleInt(int value) {
		int keyed = seed ^ value;
		int x = Integer.reverseBytes(keyed) ^ 0x2C4667FA;
		int y = keyed ^ ((x | value) ^ x & 0x265);
		// The unsigned shift uses only the low five bits of x.
		int c = 742811642 + (742811642 >>> (x & 31));
		int mixed = (Integer.bitCount(c) ^ c) + seed * c ^ c;
		Integer.reverseBytes(value);
		for (int i = 0; i < 4; i++) {
		}
		int z = (Integer.lowestOneBit(value) ^ y) + (y + mixed) * 951;
		// Subtraction binds tighter than ^, so y - y is zero inside the rotation. The tail is y ^
		// (z - (z with the bits of 0xCE cleared, merged with y's bits)).
		return Integer.rotateLeft(value ^ z ^ y - y ^ mixed, 13) ^ y ^ z - ((z | y) ^ z & 0xCE);
	}

	/**
	 * Maps one int to one int. keyed = x ^ seed drives every step.
	 */
	public int foldInt(int x) {
		int keyed = x ^ seed;
		int reversed = Integer.reverse(keyed);
		int sum = 742812447;
		// keyed ^ keyed is zero, so acc starts as reversed ^ 0x2C466B1F.
		int acc = (reversed ^ 0x2C466B1F) - (keyed ^ keyed);
		int steps = 2;
		// Runs twice. sum gains seed ^ keyed each time, and acc adds an unsigned shift of sum.
		while (steps-- > 0) {
			sum += seed ^ keyed;
			acc += sum >>> (acc & 31);
		}
		int y = acc ^ ((keyed + keyed) * 933 ^ acc - keyed);
		int total = sum + (y - keyed);
		int rotated = y ^ Integer.rotateLeft(total, seed & 31);
		// total - total is zero, so the result is keyed ^ (rotateLeft(total, 18) - rotated).
		return keyed - (total - total) ^ Integer.rotateLeft(total, 18) - rotated;
	}

	/**
	 * out[i] is the XOR of the packed words from pass 0 through pass i, so out[0] is the first
	 * packed word itself. The output has one entry per element up to 32.
	 */
	public long[] hashIntsRunning(int[] xs) {
		int z = seed;
		int reversed = Integer.reverse(z);
		int w = 742812470;
		int y = reversed ^ 0x2C466B36;
		int l = xs == null ? 0 : Math.min(xs.length, 32);
		long[] out = new long[l];
		long acc = 0L;
		for (int i = 0; i < l; i++) {
			int v = xs[i];
			int u = w + (z * w - (y - z));
			int mixed = u ^ ((v | u) ^ u & 0x24);
			// Always zero, so w becomes -y.
			int zero = mixed - mixed;
			w = zero - zero - y;
			// y clears the lowest set bit of z.
			y = Integer.lowestOneBit(z) ^ z;
			// Accumulates by XOR rather than addition, so applying the same packed word twice
			// cancels.
			acc ^= (long) (Integer.rotateLeft(w, 18) ^ z ^ y) << 32 ^ w & 0xFFFFFFFFL;
			out[i] = acc;
		}
		return out;
	}

	/**
	 * Returns min(64, max(0, length)) longs. length also enters the start value y.
	 */
	public List<Long> sequenceLongs(int length) {
		int y = Integer.bitCount(seed ^ length) ^ 0x2C466836;
		List<Long> result = new ArrayList<>();
		// A length of -5 gives an empty list, 10 gives 10 entries and 100 gives 64.
		int cap = Math.min(64, Math.max(0, length));
		for (int i = 0; i < cap; i++) {
			// OR-ing in the index makes each position differ even when y repeats.
			int combined = y | i;
			int mixed = (y & 0x61 ^ combined) - (combined ^ y & 0xE4);
			int round = 2;
			int spread;
			// Both passes compute spread from the same inputs.
			do {
				spread = (mixed - y - (seed ^ mixed) + mixed) * 683 ^ y >>> (y & 31);
			} while (--round > 0);
			// Updates y from this round's values, chaining each entry to the ones before it.
			y += (mixed >> (mixed & 31)) - (mixed + spread);
			// The low word is mixed masked to 32 bits. The high word is (rotateLeft(mixed, 2) - y)
			// ^ spread, shifted up 32.
			result.add(Long.valueOf(mixed & 0xFFFFFFFFL ^ (long) (Integer.rotateLeft(mixed, 2) - y ^ spread) << 32));
		}
		return result;
	}

	/**
	 * Reads the first 64 characters from last to first and cuts them into pieces wherever the
	 * mixed state passes a bit test. Joining the pieces gives the reversed prefix. A null or empty
	 * input gives an empty array.
	 */
	public String[] splitHashed(String msg) {
		int state = seed;
		int reversed = Integer.reverse(state);
		int hash = 742812076;
		int hash2 = reversed ^ 0x2C4669AC;
		if (msg == null) {
			msg = "";
		}
		int l = Math.min(msg.length(), 64);
		List<String> list = new ArrayList<>();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < l; i++) {
			char c = msg.charAt(l - 1 - i);
			int temp = state - (seed ^ state ^ (hash2 + hash2) * 79);
			int s = 1;
			// Runs exactly once.
			while (s-- > 0) {
				// temp ^ temp is zero, so temp gains (temp + hash) * 855.
				temp += (temp ^ temp) + (temp + hash) * 855;
				hash2 += (hash2 + hash) * 469;
			}
			int mixed = temp + (hash2 + hash2 - Integer.rotateLeft(hash2, hash2 & 31));
			hash -= (hash2 | seed) ^ hash2 & 0xB2;
			hash2 ^= hash2 * seed;
			// The current character enters the state here, so later cut points depend on all
			// earlier characters.
			state = mixed ^ hash - c - ((seed | hash) ^ hash & 0x3C2);
			sb = sb.append(c);
			// Tests bits 1 and 2. When both are clear, the piece built so far, which includes c,
			// is closed.
			if (((Integer.rotateLeft(hash, 31) - hash2 ^ state) & 6) == 0) {
				list.add(sb.toString());
				sb = new StringBuilder();
			}
		}
		// A piece is only closed after a character is appended, and the leftover is added only
		// when non-empty, so no piece is ever empty.
		if (sb.length() > 0) list.add(sb.toString());
		return list.toArray(new String[list.size()]);
	}

	/**
	 * Produces one byte per input byte, up to 32. keyed is rewritten from each byte, so every
	 * output byte depends on key, seed and all earlier bytes.
	 */
	public byte[] mixBytesKeyed(byte[] data, int key) {
		int keyed = key ^ seed;
		int bits = Integer.bitCount(keyed);
		int hash = 742812147;
		int hash2 = bits ^ 0x2C4669F3;
		int l = data == null ? 0 : Math.min(data.length, 32);
		byte[] mixedBytes = new byte[l];
		for (int i = 0; i < l; i++) {
			byte b = data[i];
			int round = 2;
			do {
				// hash2 ^ (hash2 ^ keyed) equals keyed, so this sets hash2 to keyed.
				hash2 ^= hash2 ^ keyed;
				hash ^= (keyed >>> (keyed & 31)) + (hash >>> (hash2 & 31));
			} while (--round > 0);
			// The two hash terms cancel, so c is the lowest set bit of the sign-extended byte. For
			// example, -128 gives 128 and 0 gives 0.
			int c = hash ^ (Integer.lowestOneBit(b) ^ hash);
			// keyed ^ (keyed ^ c) is c, so the rotation amount is the low five bits of c.
			int rotated = Integer.rotateRight(hash2, (keyed ^ (keyed ^ c)) & 31);
			hash = c ^ rotated - ((c | seed) ^ c & 0x36C);
			hash2 += (hash2 + b) * 745;
			// Operator precedence makes this (hash - seed) ^ (b + hash).
			keyed = hash - seed ^ b + hash;
			mixedBytes[i] = (byte) (Integer.rotateLeft(hash, 2) + hash2 ^ keyed);
		}
		return mixedBytes;
	}

	/**
	 * Produces one byte per input byte, up to 32. hash2 and keyed carry across bytes, and the byte
	 * value enters hash2 only in branch 0.
	 */
	public byte[] whitenBytes(byte[] data, int key) {
		int keyed = key ^ seed;
		int hash2 = 0x2C466A56 ^ Integer.reverse(keyed);
		int l = data == null ? 0 : Math.min(data.length, 32);
		byte[] mixedBytes = new byte[l];
		for (int i = 0; i < l; i++) {
			byte b = data[i];
			int v = hash2 * keyed;
			// + binds tighter than ^, so this is v ^ (v * seed + (hash2 - seed)).
			int k = v ^ v * seed + (hash2 - seed);
			keyed += k >> (hash2 & 31);
			// The value ranges from 0 to 3. Values 2 and 3 both take the final branch.
			int branch = ((hash2 | k) ^ hash2 & 0x146) & 3;
			if (branch == 0) {
				hash2 -= k - seed + (b + keyed) * 411;
			} else if (branch == 1) {
				// Adding keyed - k sets k to keyed.
				k += keyed - k;
			} else {
				hash2 -= (k ^ keyed) - (k + hash2);
			}
			// The cast keeps the low 8 bits.
			mixedBytes[i] = (byte) (Integer.rotateLeft(k, 1) - hash2 ^ keyed);
		}
		return mixedBytes;
	}

	/**
	 * Emits one character for each of the first 64 input characters, so the output length is
	 * min(length, 64). The state carries across characters, so identical characters at different
	 * positions usually encode differently.
	 */
	public String encodeString(String s) {
		int state = seed;
		int reversed = Integer.reverseBytes(state);
		int hash = 742812379;
		int hash2 = reversed ^ 0x2C466ADB;
		if (s == null) {
			s = "";
		}
		int l = Math.min(s.length(), 64);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < l; i++) {
			char c = s.charAt(i);
			Integer.rotateRight(hash2, hash & 31);
			int shift = c & 31;
			// state += seed * state multiplies state by (1 + seed) modulo 2^32. Three passes
			// multiply it by (1 + seed)^3.
			for (int k = 0; k < 3; k++) {
				state += seed * state;
			}
			for (int k = 0; k < 4; k++) {
				// Holds whenever state's low five bits are zero, because the rotation is then by
				// 0. It also holds for all-zero or all-one patterns.
				if (Integer.rotateLeft(state, state & 31) == state) {
					hash2 = (hash | hash) ^ hash & 0xAC;
				} else {
					hash2 -= Integer.bitCount(hash2) ^ hash;
				}
			}
			int temp = hash - (state + hash) * 941;
			// The rotation amount comes from the character's low five bits.
			hash2 -= Integer.rotateRight(state, shift) ^ (state + hash2) * 637;
			hash = temp ^ (state >>> (seed & 31) ^ temp + hash2);
			// Maps each character into the printable range 32..95
			sb.append((char) (((Integer.rotateLeft(hash, 6) - hash2 ^ state) & 0x3F) + 32));
		}
		return sb.toString();
	}

	/**
	 * Returns min(64, max(0, count)) longs, so a negative count gives an empty list. count also
	 * seeds keyed.
	 */
	public List<Long> listLongs(int count) {
		int keyed = seed ^ count;
		int reversed = Integer.reverseBytes(keyed);
		int c = 742812159;
		int d = reversed ^ 0x2C4669FF;
		List<Long> list = new ArrayList<>();
		int lim = Math.min(64, Math.max(0, count));
		for (int i = 0; i < lim; i++) {
			int shift = i & 31;
			// Indices 32 to 63 reuse shift amounts 0 to 31.
			c ^= keyed << shift;
			int temp = d ^ c - keyed;
			int mixed = temp + (((keyed | i) ^ keyed & 0x90) - Integer.rotateRight(temp, shift));
			d = mixed - ((mixed + i) * 501 ^ (keyed + i) * 287);
			// This is a signed comparison with the index, so a negative keyed ^ c always takes the
			// else branch.
			if ((keyed ^ c) >= i) {
				int bits = d & 31;
				int reduced = d - (Integer.rotateRight(c, bits) + (d >> bits));
				d = reduced ^ keyed * reduced;
			} else {
				c -= ((d | d) ^ d & 0x2BC) + (keyed + keyed);
			}
			// The high word is (rotateLeft(c, 19) - d) ^ keyed. The low word is c masked to 32
			// bits.
			list.add(Long.valueOf((long) (Integer.rotateLeft(c, 19) - d ^ keyed) << 32 ^ c & 0xFFFFFFFFL));
		}
		return list;
	}

	/**
	 * Splits the first 64 characters, in order, into consecutive non-empty pieces whose
	 * concatenation is that prefix. Cut points depend on the state accumulated from earlier
	 * characters.
	 */
	public List<String> chunkString(String s) {
		int state = seed;
		int x = 0x2C46692E ^ Integer.reverse(state);
		if (s == null) {
			s = "";
		}
		int l = Math.min(s.length(), 64);
		List<String> result = new ArrayList<String>();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < l; i++) {
			char ch = s.charAt(i);
			int y = (Integer.bitCount(ch) ^ x) + state * ch;
			state -= y * seed + (state + state);
			x ^= x * state;
			// The product wraps, so its sign rather than the true product picks the branch.
			if (x * y > 0) {
				y -= x - state;
			} else {
				state += seed + y;
			}
			sb = sb.append(ch);
			// Closes the current piece when bits 0 and 2 of the mix are both clear.
			if (((Integer.rotateLeft(y, 11) + x ^ state) & 5) == 0) {
				result.add(sb.toString());
				sb = new StringBuilder();
			}
		}
		if (sb.length() > 0) result.add(sb.toString());
		return result;
	}

	/**
	 * Mixes both arguments with seed, runs Euclid's algorithm on their magnitudes plus small
	 * offsets, and XORs the gcd with a final mix.
	 */
	public long pairHash(int a, int b) {
		// a ^ b is symmetric, but a is used alone later on, so pairHash(a, b) and pairHash(b, a)
		// can differ.
		int x = a ^ b ^ seed;
		int y = Integer.bitCount(x) ^ 0x2C4669EF;
		int z = 0x2C4669EF ^ (seed ^ x);
		int z2 = Integer.reverseBytes(x) ^ z;
		int temp2 = y + ((z2 ^ a) + (y + y));
		int i = 2;
		// Runs twice. z2 and z feed each other.
		while (i-- > 0) {
			int shift = z & 31;
			z2 += Integer.rotateRight(temp2, shift) + (temp2 >>> shift);
			z -= z2 ^ z;
		}
		// + binds tighter than &, so the selector is (temp2 + z) & 3, and the default case handles
		// 3.
		switch (temp2 + z & 3) {
			case 0:
				temp2 += Integer.rotateLeft(temp2, z & 31);
				break;
			case 1:
				z2 ^= (seed + z) * 155 - (z2 + temp2) * 17;
				break;
			case 2:
				z2 = (temp2 >> (a & 31)) + (seed ^ temp2);
				break;
			default:
				z2 = z - temp2;
		}
		// temp2 ^ temp2 is zero, so this is z2 + (Integer.highestOneBit(seed) ^ z).
		int mixed = z2 - ((temp2 ^ temp2) - (Integer.highestOneBit(seed) ^ z));
		int folded = z ^ (mixed ^ temp2);
		// Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding 1
		// to 256 makes both operands at least 1, so the gcd loop always terminates with acc at
		// least 1.
		long acc = Math.abs((long) a) + (mixed & 0xFF) + 1L;
		long acc2 = Math.abs((long) b) + (folded & 0xFF) + 1L;
		// Euclid's algorithm on the two adjusted magnitudes
		while (acc2 != 0) {
			long tmp = acc;
			acc = acc2;
			// For a = 3 and b = 5 with zero low bytes, the pair (4, 6) steps to (6, 4), then (4,
			// 2), then (2, 0), so acc ends as 2.
			acc2 = tmp % acc2;
		}
		// The int on the right is sign-extended to long, so a negative mix flips all upper 32 bits
		// of the gcd.
		return acc ^ (mixed ^ Integer.rotateLeft(folded, 16) - temp2);
	}

	/**
	 * Produces one int per input int, up to 32. state, hash and hash2 carry across elements.
	 */
	public int[] scrambleInts(int[] data) {
		int state = seed;
		int reversed = Integer.reverseBytes(state);
		int hash = 742811966;
		int hash2 = reversed ^ 0x2C46693E;
		int l = data == null ? 0 : Math.min(data.length, 32);
		int[] mixedInts = new int[l];
		for (int i = 0; i < l; i++) {
			int v = data[i];
			int temp = ((state | hash) ^ state & 0x280) - (hash2 ^ state);
			int round = 3;
			// Three passes that update state from temp and reset hash from temp and seed.
			do {
				state += state - temp + (hash >> (state & 31));
				hash = (temp | seed) ^ temp & 0x219;
			} while (--round > 0);
			int mixed = temp + (Integer.rotateLeft(hash, seed & 31) ^ (Integer.bitCount(seed) ^ temp));
			int steps = 4;
			// Four passes. state ^ state is zero, and v enters state through (hash + v) * 241.
			while (steps-- > 0) {
				state -= (hash + v) * 241 + (state ^ state);
				// mixed ^ mixed is zero, so this is hash - mixed.
				hash = (mixed ^ mixed) - (mixed - hash);
			}
			// With the zero term removed, this reduces to hash2 = -hash.
			hash2 = mixed - ((mixed ^ mixed) + (mixed + hash));
			int next = state + (Integer.rotateRight(hash, v & 31) - v * hash2);
			state = next + (Integer.bitCount(seed) ^ next);
			mixedInts[i] = Integer.rotateLeft(hash, 28) - hash2 ^ state;
		}
		return mixedInts;
	}

	/**
	 * Distributes weight over 5 counters. Each of the first 64 characters adds 1 to 4 to one
	 * counter, so the counts sum to between l and 4 * l.
	 */
	public int[] bucketCounts(String s) {
		int state = seed;
		int reversed = Integer.reverseBytes(state);
		int u = 742812388;
		int k = reversed ^ 0x2C466AE4;
		if (s == null) {
			s = "";
		}
		int l = Math.min(s.length(), 64);
		int[] counts = new int[5];
		for (int i = 0; i < l; i++) {
			char ch = s.charAt(i);
			int t = k + ((Integer.reverseBytes(state) ^ state) - Integer.rotateLeft(u, seed & 31));
			int w = (t ^ state) + (Integer.reverse(state) ^ state);
			// Shift binds tighter than &, so this takes two bits of state starting at position w &
			// 31, giving 0 to 3.
			int branch = state >> (w & 31) & 3;
			if (branch == 0) {
				w += w ^ w;
			} else if (branch == 1) {
				t += Integer.rotateRight(w, ch & 31) - (t + ch);
			} else if (branch == 2) {
				t = t - w + ((t | w) ^ t & 0x298);
			} else {
				t += (t + state) * 907 ^ (Integer.lowestOneBit(state) ^ w);
			}
			if (Integer.rotateRight(state, state & 31) < state) {
				int sum = w + (ch + t);
				u = sum ^ (sum * state ^ (seed ^ sum));
			} else {
				u = w + ch * w;
			}
			k = t + (u - state);
			// Clearing the sign bit keeps the remainder in 0 to 4. For example, -7 becomes
			// 2147483641, and 2147483641 % 5 is 1.
			int bucket = ((Integer.rotateLeft(u, 9) + k ^ state) & 0x7FFFFFFF) % 5;
			// Adds a weight of 1 to 4 taken from k's low two bits.
			counts[bucket] += (k & 3) + 1;
		}
		return counts;
	}

	/**
	 * Returns the last index among the first 32 values whose mix equals target, or -1. keyed
	 * carries across values, so the answer depends on the order of earlier entries.
	 */
	public int findHashIndex(int[] values, int target) {
		int keyed = seed ^ target;
		int bits = Integer.bitCount(keyed);
		int hh = 742812083;
		int h3 = bits ^ 0x2C4669B3;
		int l = values == null ? 0 : Math.min(values.length, 32);
		int result = -1;
		for (int i = 0; i < l; i++) {
			int t = values[i];
			// << binds tighter than ^, and & binds tighter than ^. This is (keyed << (t & 31)) ^
			// ((hh | t) ^ (hh & 0x119)).
			int mixed = keyed << (t & 31) ^ ((hh | t) ^ hh & 0x119);
			keyed = (mixed ^ h3 * mixed) + (h3 - t);
			int next = hh + (keyed >>> (hh & 31));
			// Ranges from 0 to 3. Values 2 and 3 both take the last branch.
			int branch = (Integer.reverse(next) ^ next) & 3;
			if (branch == 0) {
				next += (t | next) ^ next & 0x37F;
			} else if (branch == 1) {
				h3 -= next * h3;
			} else {
				h3 += Integer.rotateRight(next, h3 & 31);
			}
			hh = next - seed * next;
			// Compared with the original target. A later match replaces an earlier one.
			if ((Integer.rotateLeft(hh, 22) - h3 ^ keyed) == target) result = i;
		}
		return result;
	}

	/**
	 * Maps one int to one int through a four-step loop and a two-step spread.
	 */
	public int mixInt(int value) {
		int keyed = seed ^ value;
		int reversed = Integer.reverse(keyed) ^ 0x2C466A9C;
		int hash = 742812316 - ((Integer.bitCount(value) ^ reversed) + ((reversed | reversed) ^ reversed & 0x16));
		int steps = 4;
		// The body sees steps as 3, 2, 1 and then 0, so it runs four times.
		while (steps-- > 0) {
			if ((hash ^ seed) >= steps) {
				keyed += (hash + value) * 491 + (seed + reversed) * 161;
			} else {
				hash -= Integer.reverseBytes(seed) ^ reversed;
			}
		}
		int spread = (hash + hash) * 53;
		for (int j = 0; j < 2; j++) {
			// Parsed as spread ^= (spread * hash) ^ (hash >>> (seed & 31)).
			spread ^= spread * hash ^ hash >>> (seed & 31);
		}
		// + binds tighter than ^, so the result is keyed ^ (rotateLeft(hash, 23) + spread).
		return keyed ^ Integer.rotateLeft(hash, 23) + spread;
	}

	/**
	 * Like hashLongs, this visits the capped prefix from its last element to its first and folds
	 * each long's two halves into 32 bits.
	 */
	public long foldLongs(long[] longs) {
		int state = seed;
		int reversed = Integer.reverseBytes(state);
		int hash = 742812043;
		int hash2 = reversed ^ 0x2C46698B;
		int l = longs == null ? 0 : Math.min(longs.length, 32);
		for (int i = 0; i < l; i++) {
			long value = longs[l - 1 - i];
			// Multiplication binds tighter than &, so the branch is the low two bits of hash *
			// state.
			int branch = hash * state & 3;
			if (branch == 0) {
				int doubled = state + state;
				int flipped = Integer.reverse(seed) ^ state;
				state ^= doubled - flipped;
			} else if (branch == 1) {
				hash -= Integer.reverseBytes(seed) ^ hash2 ^ Integer.rotateRight(hash2, seed & 31);
			} else if (branch == 2) {
				hash += (hash + hash2) * 771;
			} else {
				int sum = seed + hash2;
				int diff = state - hash;
				state ^= sum - diff;
			}
			// The folded long enters here. state then mixes in hash for the next element.
			hash += state * hash + (int) (value ^ value >>> 32);
			state = state + hash * hash2 + Integer.rotateLeft(hash, hash & 31);
		}
		// The high word is (rotateLeft(hash, 16) - hash2) ^ state. The low word is hash masked to
		// 32 bits.
		return (long) (Integer.rotateLeft(hash, 16) - hash2 ^ state) << 32 ^ hash & 0xFFFFFFFFL;
	}

	/**
	 * Hashes up to 64 characters under key ^ seed. A null text hashes like the empty string.
	 */
	public int hashStringKeyed(String text, int key) {
		int keyed = key ^ seed;
		int reversed = Integer.reverse(keyed);
		int hash = 742812400;
		int hash2 = reversed ^ 0x2C466AF0;
		if (text == null) {
			text = "";
		}
		int l = Math.min(text.length(), 64);
		for (int i = 0; i < l; i++) {
			char c = text.charAt(i);
			int bits = Integer.bitCount(hash2) ^ keyed;
			int temp = hash2 - Integer.rotateLeft(bits, hash2 & 31);
			int mixed;
			// The first branch runs only when temp happens to equal bits ^ reverseBytes(bits).
			// Otherwise mixed is (2 * temp) * 79.
			if ((Integer.reverseBytes(bits) ^ bits) == temp) {
				bits -= (keyed | temp) ^ keyed & 0x37 ^ (temp + temp) * 923;
				mixed = temp + Integer.rotateLeft(bits, temp & 31);
			} else {
				mixed = (temp + temp) * 79;
			}
			// The character enters only here, weighted by 763 together with keyed.
			hash = Integer.rotateRight(bits, mixed & 31) - (c + keyed) * 763;
			for (int j = 0; j < 2; j++) {
				// With a shift of 0 the unsigned shift keeps the sign, so a negative keyed then
				// fails this test.
				if (keyed >>> (mixed & 31) > j) {
					// keyed - (seed + keyed) sets keyed to -seed.
					keyed -= seed + keyed;
				} else {
					// hash - hash is zero, so this subtracts hash * mixed.
					mixed -= hash - hash + hash * mixed;
				}
			}
			hash2 = mixed ^ keyed - hash;
		}
		return Integer.rotateLeft(hash, 28) ^ keyed ^ hash2;
	}

	/**
	 * Folds up to 16 rows by 16 columns. Null rows are skipped, and rows of different lengths are
	 * each read to their own capped length.
	 */
	public long hashMatrix(int[][] rows) {
		int state = seed;
		int hash = Integer.bitCount(state) ^ 0x2C466A27;
		int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
		for (int r = 0; r < rowCount; r++) {
			int[] row = rows[r];
			if (row != null) {
				int colCount = Math.min(row.length, 16);
				for (int c = 0; c < colCount; c++) {
					// Same element as row[c].
					int v = rows[r][c];
					int steps = 1;
					// Runs once per cell.
					while (steps-- > 0) {
						state += (742812199 + seed) * 195 + (state + v) * 419;
						Integer.reverse(seed);
					}
					int shift = v & 31;
					Integer.rotateLeft(742812199, shift);
					// hash is recomputed from state at every cell rather than accumulated, and
					// state carries the chain across cells.
					hash = state >> shift;
					// Subtraction binds tighter than &, so the branch is (state - v) & 3.
					int branch = state - v & 3;
					if (branch == 0) {
						state -= (v ^ state) + hash * 742812199;
					} else if (branch == 1) {
						state ^= state >> (state & 31);
					} else if (branch == 2) {
						hash -= (0x2C466A27 | hash) ^ 0x21;
					} else {
						state -= Integer.rotateRight(state, seed & 31);
					}
					state += (hash + 742812199) * 325;
				}
			}
		}
		// The high word combines a rotated constant, hash and state.
		return (long) (Integer.rotateLeft(742812199, 20) + hash ^ state) << 32 ^ 742812199 & 0xFFFFFFFFL;
	}

	/**
	 * Reads the first 64 characters from last to first and cuts them into non-empty pieces.
	 * Joining the pieces gives the reversed prefix.
	 */
	public String[] splitReversed(String s) {
		int state = seed;
		int bits = Integer.bitCount(state);
		int hash = 742812189;
		int hash2 = bits ^ 0x2C466A1D;
		if (s == null) {
			s = "";
		}
		int l = Math.min(s.length(), 64);
		List<String> list = new ArrayList<>();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < l; i++) {
			char c = s.charAt(l - 1 - i);
			hash ^= (hash2 | hash) ^ hash2 & 0x24B;
			int mixed = state + (state ^ hash2);
			// + binds tighter than &, so branch is (hash2 + mixed) & 3.
			int branch = hash2 + mixed & 3;
			if (branch == 0) {
				hash -= Integer.reverseBytes(mixed) ^ hash2 ^ (mixed ^ hash2);
			} else if (branch == 1) {
				hash ^= mixed - c;
			} else if (branch == 2) {
				hash2 *= mixed;
			} else if (branch == 3) {
				hash2 -= (mixed + hash) * 191;
			} else {
				hash += (Integer.bitCount(hash) ^ hash) - (mixed >> (c & 31));
			}
			// Mixes hash and hash2 into state, which the cut test and the next character use.
			state = mixed ^ (hash + hash2) * 473;
			hash2 = hash2 - (Integer.rotateRight(hash, state & 31) ^ hash2 - c)
					^ (Integer.bitCount(c) ^ hash) - (Integer.highestOneBit(hash) ^ hash);
			sb = sb.append(c);
			// Closes the current piece whenever bit 0 of the mix is clear.
			if (((Integer.rotateLeft(hash, 3) ^ state ^ hash2) & 1) == 0) {
				list.add(sb.toString());
				sb = new StringBuilder();
			}
		}
		if (sb.length() > 0) list.add(sb.toString());
		return list.toArray(new String[list.size()]);
	}

	/**
	 * Keys each of the first 32 strings by its trimmed text plus a one- or two-digit hex suffix
	 * from the running state, and counts repeats in first-seen order.
	 */
	public Map<String, Integer> tallyStrings(String[] texts) {
		int state = seed;
		int bits = Integer.bitCount(state);
		int hash = 742812153;
		int hash2 = bits ^ 0x2C4669F9;
		int l = texts == null ? 0 : Math.min(texts.length, 32);
		Map<String, Integer> counts = new LinkedHashMap<>();
		for (int i = 0; i < l; i++) {
			String text = texts[i];
			int hashKey = text == null ? 0 : text.hashCode();
			int base = state + (Integer.rotateRight(hash2, seed & 31) + seed * hash2);
			int mixed = base + base * base;
			int steps = 4;
			// Four passes, each mixing hashKey into mixed through hash.
			while (steps-- > 0) {
				mixed = mixed - ((hash | hashKey) ^ hash & 0x2E3) + ((hash2 + hash) * 115 ^ (seed + hash2) * 201);
			}
			// This simplifies to hashKey - (mixed >> (hash & 31)).
			int reduced = mixed - (mixed - hashKey + (mixed >> (hash & 31)));
			hash += ((hash2 | reduced) ^ hash2 & 0x237) + (hash + hashKey) * 139;
			// The new state carries into the next string's base.
			state = reduced ^ (reduced - hashKey ^ (hash2 ^ hash));
			String raw = texts[i];
			String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(hash, 25) + hash2 ^ state) & 31);
			Integer count = counts.get(key);
			counts.put(key, count == null ? 1 : count + 1);
		}
		return counts;
	}

	/**
	 * Multiplies each value by a factor from 1 to 128 and divides by |hash2| + 1. hash2 is never
	 * reassigned in the loop, so the divisor is the same for every element of a call.
	 */
	public double[] scaleDoubles(double[] values) {
		int state = seed;
		int reversed = Integer.reverseBytes(state);
		int hash = 742811502;
		int hash2 = reversed ^ 0x2C46676E;
		int l = values == null ? 0 : Math.min(values.length, 32);
		double[] scaled = new double[l];
		for (int i = 0; i < l; i++) {
			// Takes the low 32 bits of the IEEE bit pattern. For 1.0 (0x3FF0000000000000) these
			// bits are all zero.
			int lowBits = (int) Double.doubleToLongBits(values[i]);
			int round = 3;
			do {
				// Three passes. Each pass either resets state from hash2 or folds state into hash.
				if ((seed ^ hash2) > 29) {
					state = Integer.rotateRight(hash2, hash & 31);
				} else {
					hash ^= (state + state) * 561;
				}
			} while (--round > 0);
			int sum = state + hash2 + (hash >>> (hash & 31));
			int mixed = sum + Integer.rotateLeft(sum, sum & 31);
			int keyed = seed ^ hash2;
			int steps = 2;
			while (steps-- > 0) {
				// Two passes, each multiplying by seed.
				mixed = (mixed ^ (Integer.reverseBytes(keyed) ^ mixed)) * seed;
			}
			state = keyed - (seed * keyed + (mixed - hash2));
			hash = mixed + ((mixed + lowBits) * 87 + (lowBits ^ state));
			// The & 0x7F gives 0 to 127, so the multiplier is 1 to 128. Widening to double before
			// Math.abs keeps Integer.MIN_VALUE positive. Zero stays zero, and NaN and infinities
			// pass through with their sign.
			scaled[i] = values[i] * (((Integer.rotateLeft(hash, 10) + hash2 ^ state) & 0x7F) + 1.0) / (Math.abs((double) hash2) + 1.0);
		}
		return scaled;
	}

	/**
	 * Distributes weight over 3 counters. Characters are read from last to first, and each adds 1
	 * to 4.
	 */
	public int[] charBuckets(String s) {
		int state = seed;
		int hash = 0x2C4667C3 ^ Integer.bitCount(state);
		if (s == null) {
			s = "";
		}
		int l = Math.min(s.length(), 64);
		int[] counts = new int[3];
		for (int i = 0; i < l; i++) {
			char c = s.charAt(l - 1 - i);
			int product = hash * c;
			// Ranges from 0 to 3. Values 2 and 3 share the last branch.
			int branch = ((product | state) ^ product & 0x29) & 3;
			if (branch == 0) {
				int rotated = Integer.rotateRight(hash, state & 31);
				product = product - seed + rotated;
			} else if (branch == 1) {
				state ^= Integer.rotateLeft(product, hash & 31);
			} else {
				hash ^= (state ^ product) + (seed ^ hash);
			}
			int mixed = (Integer.reverse(state) ^ product) + Integer.rotateLeft(hash, hash & 31);
			int spread = mixed - (hash * c - seed * mixed);
			state = ((mixed | hash) ^ mixed & 0x3C3) - ((hash | hash) ^ hash & 0x14C) ^ (hash ^ c) + (c + hash);
			// Clearing the sign bit keeps the index in 0 to 2. The weight comes from hash's low
			// two bits.
			counts[((Integer.rotateLeft(spread, 20) ^ state ^ hash) & 0x7FFFFFFF) % 3] += (hash & 3) + 1;
		}
		return counts;
	}

	/**
	 * Mixes each of the first 32 values into a new int, then sorts the mixed ints. The returned
	 * array holds mixed values in sorted order, not the inputs, and its positions no longer match
	 * the input positions.
	 */
	public int[] mixAndSelectionSort(int[] values, boolean descending) {
		int state = seed;
		int reversed = Integer.reverseBytes(state);
		int hash = 742811885;
		int hash2 = reversed ^ 0x2C4668ED;
		int l = values == null ? 0 : Math.min(values.length, 32);
		int[] mixed = new int[l];
		for (int i = 0; i < l; i++) {
			int v = values[i];
			// Holds two derived terms that the inner loop subtracts from state in turn.
			int[] parts = new int[2];
			hash2 = hash2 + (hash >> (hash & 31) ^ (Integer.lowestOneBit(hash2) ^ hash2)) - Integer.rotateLeft(state, seed & 31);
			state = (state ^ (v + hash2) * 893) - (seed ^ hash ^ (Integer.lowestOneBit(hash2) ^ hash));
			parts[0] = (seed | hash2) ^ hash2 & 0x2FD;
			parts[1] = hash >>> (hash2 & 31);
			for (int j = 0; j < 2; j++) {
				state -= ((hash2 | state) ^ hash2 & 0xD6) + (parts[j] + hash2);
			}
			hash -= (hash2 | state) ^ hash2 & 0x391;
			mixed[i] = Integer.rotateLeft(hash, 25) ^ state ^ hash2;
		}
		// Selection sort, largest first when descending
		for (int i = 0; i < l; i++) {
			int best = i;
			for (int j = i + 1; j < l; j++) {
				// A strict comparison keeps the earliest of equal values as best.
				if (descending ? mixed[j] > mixed[best] : mixed[j] < mixed[best]) {
					best = j;
				}
			}
			// When best equals i, this swap leaves the array unchanged.
			int tmp = mixed[i];
			mixed[i] = mixed[best];
			mixed[best] = tmp;
		}
		return mixed;
	}

	/**
	 * Emits one character in the range 32 to 95 for each of the first 64 characters, reading from
	 * last to first. Output position i corresponds to input position l - 1 - i.
	 */
	public String encodeReversed(String s) {
		int state = seed;
		int reversed = Integer.reverse(state);
		int hash = 742811838;
		int hash2 = reversed ^ 0x2C4668BE;
		if (s == null) {
			s = "";
		}
		int l = Math.min(s.length(), 64);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < l; i++) {
			char c = s.charAt(l - 1 - i);
			state = (Integer.bitCount(seed) ^ hash2) - Integer.rotateRight(state, c & 31);
			// Subtraction binds tighter than ^, so mixed starts as 0 ^ hash, which is hash.
			int mixed = state - state ^ hash;
			int round = 3;
			// Three passes. hash2 does not change inside them, but mixed and state do.
			do {
				mixed += ((mixed | hash2) ^ mixed & 0x17A) - (hash2 >> (hash2 & 31));
				state ^= (Integer.highestOneBit(hash2) ^ hash2) - (seed ^ state);
			} while (--round > 0);
			int folded = mixed ^ c ^ ((state | state) ^ state & 0x1F6);
			// The character enters through folded. hash then carries it into the next character.
			hash = folded - (folded ^ c ^ folded * state);
			// Maps each character into the printable range 32..95
			sb.append((char) (((Integer.rotateLeft(hash, 6) + hash2 ^ state) & 0x3F) + 32));
		}
		return sb.toString();
	}

	/**
	 * Passes value through IntScrambler from app.hash114, using a new instance on every call, then
	 * mixes the result with seed.
	 */
	public int chainMix(int value) {
		int scrambled = new app.hash114.IntScrambler().scramble(value);
		int keyed = seed ^ scrambled;
		int reversed = Integer.reverse(keyed) ^ 0x2C466AE6;
		int hash = 742812390 - (reversed * keyed + (reversed >> (reversed & 31)));
		int mixed = reversed + ((seed | hash) ^ hash & 0x298);
		int round = 4;
		do {
			// Four passes. keyed stays fixed, so each pass sets hash to 2 * hash - seed * keyed +
			// keyed * keyed.
			hash = hash + hash - seed * keyed + keyed * keyed;
		} while (--round > 0);
		// hash - (hash with the bits of 0x306 cleared) leaves only hash's bits within 0x306.
		int folded = hash - ((hash | hash) ^ hash & 0x306);
		int result = mixed - (scrambled ^ mixed ^ Integer.rotateLeft(folded, keyed & 31));
		// rotateLeft(folded, 27), keyed and result are XORed together.
		return Integer.rotateLeft(folded, 27) ^ keyed ^ result;
	}

	/**
	 * Splits the first 64 characters, in order, into non-empty pieces whose concatenation is that
	 * prefix.
	 */
	public List<String> splitForward(String s) {
		int state = seed;
		int reversed = Integer.reverseBytes(state);
		int hash = 742811604;
		int hash2 = reversed ^ 0x2C4667D4;
		if (s == null) {
			s = "";
		}
		int l = Math.min(s.length(), 64);
		List<String> list = new ArrayList<>();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < l; i++) {
			char c = s.charAt(i);
			// Both terms are built from the state before this character.
			int[] parts = {(seed + state) * 269, (hash | hash2) ^ hash & 0x268};
			for (int j = 0; j < 2; j++) {
				hash ^= state * state - ((parts[j] | hash2) ^ hash2 & 0xD1);
			}
			int round = 4;
			do {
				// state - state is zero and round counts 4 down to 1.
				if (state - state < round) {
					hash2 ^= (hash2 + hash) * 579;
				} else {
					hash ^= ((hash2 | hash2) ^ hash2 & 0x1D5) + Integer.rotateLeft(hash, round & 31);
				}
			} while (--round > 0);
			// Doubles state and adds the character code.
			state += state + c;
			int rotated = Integer.rotateLeft(state, c & 31) + Integer.rotateLeft(state, state & 31);
			hash = rotated & 0x27D ^ (seed | rotated) ^ state + c;
			sb = sb.append(c);
			// Closes the current piece when bits 0 and 2 of the mix are clear.
			if ((5 & (Integer.rotateLeft(hash, 5) - hash2 ^ state)) == 0) {
				list.add(sb.toString());
				sb = new StringBuilder();
			}
		}
		if (sb.length() > 0) list.add(sb.toString());
		return list;
	}

	/**
	 * Places each of the first 32 values, XORed with its tag, into one of 8 buckets. The TreeMap
	 * iterates bucket numbers in ascending order, each list keeps arrival order, and buckets that
	 * receive nothing are absent.
	 */
	public Map<Integer, List<Integer>> groupInts(int[] values) {
		int state = seed;
		Integer.bitCount(state);
		int l = values == null ? 0 : Math.min(values.length, 32);
		Map<Integer, List<Integer>> groups = new TreeMap<>();
		for (int i = 0; i < l; i++) {
			int v = values[i];
			int shifted = state >>> 20 ^ (0x2C466B14 ^ seed);
			int mixed;
			// The branch taken depends on how state compares with a rotated constant. state
			// changes after every value.
			if (Integer.rotateRight(742812436, seed & 31) != state) {
				shifted = 0x2C466B14 ^ state;
				mixed = state ^ Integer.rotateLeft(state, shifted & 31) + (shifted - v);
			} else {
				mixed = state - (shifted ^ v);
			}
			int folded = shifted ^ (mixed ^ mixed) - (shifted + shifted);
			int tag = folded ^ ((folded | mixed) ^ folded & 0x83 ^ 0x2C466914);
			state = mixed - (742812436 * tag + (tag - v));
			// Clearing the sign bit keeps the bucket in 0 to 7.
			int bucket = ((Integer.rotateLeft(742812436, 20) - tag ^ state) & 0x7FFFFFFF) % 8;
			List<Integer> list = groups.get(bucket);
			// Each bucket's list is created on its first value.
			if (list == null) {
				list = new ArrayList<>();
				groups.put(bucket, list);
			}
			// Stores v ^ tag, not v. XORing a stored entry with the same tag gives v back.
			list.add(Integer.valueOf(v ^ tag));
		}
		return groups;
	}

	/**
	 * Mixes each of the first 32 values into a new int, then sorts the mixed ints in place. Input
	 * positions are not preserved.
	 */
	public int[] mixAndInsertionSort(int[] values, boolean descending) {
		int state = seed;
		int reversed = Integer.reverse(state);
		int hash = 742811564;
		int hash2 = reversed ^ 0x2C4667AC;
		int l = values == null ? 0 : Math.min(values.length, 32);
		int[] mixed = new int[l];
		for (int i = 0; i < l; i++) {
			int v = values[i];
			// Four passes. hash2 is multiplied by seed each time.
			for (int j = 0; j < 4; j++) {
				hash2 *= seed;
				hash += hash2 + state - (state + hash) * 753;
			}
			int doubled = hash ^ (hash + hash) * 481;
			int flipped = Integer.reverse(hash2) ^ hash2;
			int shift = hash2 & 31;
			int reduced = doubled - (flipped + (doubled >> shift));
			// Selects which of hash2 or state absorbs reduced.
			if (((seed | state) ^ state & 0x221) == hash2) {
				hash2 = (hash2 + (reduced + reduced ^ hash2 >>> (reduced & 31)) + reduced) * 275 - (reduced >> (v & 31));
			} else {
				state ^= Integer.rotateRight(state, shift) + (reduced - state);
			}
			hash = reduced ^ hash2 + reduced - hash2 * state ^ (hash2 + hash2) * 75;
			mixed[i] = Integer.rotateLeft(hash, 20) ^ state ^ hash2;
		}
		// Insertion sort, largest first when descending
		for (int i = 1; i < l; i++) {
			int current = mixed[i];
			int j;
			// Shifts right every earlier entry that belongs after current. The strict comparison
			// leaves equal values in their original order.
			for (j = i - 1; j >= 0 && (descending ? mixed[j] < current : mixed[j] > current); j--) {
				mixed[j + 1] = mixed[j];
			}
			// j + 1 is the first slot not shifted, which is current's place.
			mixed[j + 1] = current;
		}
		return mixed;
	}

	/**
	 * Reads the first 64 characters from last to first and cuts them into non-empty pieces.
	 * Joining the pieces gives the reversed prefix. state is never reassigned, so it stays at seed
	 * throughout.
	 */
	public List<String> chunkReversed(String s) {
		int state = seed;
		int reversed = Integer.reverseBytes(state);
		int hash = 742811600;
		int hash2 = reversed ^ 0x2C4667D0;
		if (s == null) {
			s = "";
		}
		int l = Math.min(s.length(), 64);
		List<String> list = new ArrayList<>();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < l; i++) {
			char c = s.charAt(l - 1 - i);
			hash2 = hash2 + (hash + hash + (Integer.reverse(seed) ^ hash2)) - (Integer.highestOneBit(seed) ^ state);
			// The character enters through (hash + c) * 353.
			int mixed = hash ^ ((hash + c) * 353 ^ (seed ^ hash));
			hash = Integer.rotateLeft(mixed, mixed & 31) + (Integer.reverseBytes(seed) ^ hash2);
			int steps = 3;
			// The body runs with steps at 2, 1 and 0, so on the last pass the test is 0 == hash2.
			while (steps-- > 0) {
				if (state * steps == hash2) {
					hash2 -= (hash >> (hash & 31)) - (hash - hash);
				} else {
					hash2 += hash;
				}
			}
			sb = sb.append(c);
			// Closes the current piece when bits 1 and 2 of the mix are clear.
			if (((Integer.rotateLeft(hash, 16) - hash2 ^ state) & 6) == 0) {
				list.add(sb.toString());
				sb = new StringBuilder();
			}
		}
		if (sb.length() > 0) list.add(sb.toString());
		return list;
	}

	/**
	 * Places each of the first 32 values, XORed with the updated hash2, into one of 11 buckets.
	 * Keys are iterated in ascending order, and lists keep arrival order.
	 */
	public Map<Integer, List<Integer>> bucketInts(int[] values) {
		int reversed = Integer.reverseBytes(seed);
		int hash = 742811609;
		int hash2 = reversed ^ 0x2C4667D9;
		int l = values == null ? 0 : Math.min(values.length, 32);
		Map<Integer, List<Integer>> groups = new TreeMap<>();
		for (int i = 0; i < l; i++) {
			int v = values[i];
			int shift = v & 31;
			int mixed = hash2 + v + Integer.rotateLeft(hash, shift);
			// Equals hash2 - (hash2 ^ v), which wraps for large values.
			int diff = hash2 - (hash2 ^ v);
			hash2 = diff - ((diff | v) ^ diff & 0x109);
			// & binds tighter than ^, so this is (hash & 0x111) ^ (hash | hash2).
			hash = hash & 0x111 ^ (hash | hash2);
			Integer.rotateLeft(hash, shift);
			for (int j = 0; j < 4; j++) {
				mixed -= (mixed | hash2) ^ mixed & 0xAF;
			}
			// Clearing the sign bit keeps the bucket in 0 to 10.
			int bucket = ((mixed ^ Integer.rotateLeft(hash, 19) + hash2) & 0x7FFFFFFF) % 11;
			List<Integer> list = groups.get(bucket);
			if (list == null) {
				list = new ArrayList<>();
				groups.put(bucket, list);
			}
			list.add(Integer.valueOf(v ^ hash2));
		}
		return groups;
	}

	/**
	 * Distributes weight over 15 counters. Characters are read from last to first, and each adds 1
	 * to 4.
	 */
	public int[] wideBuckets(String s) {
		int state = seed;
		int reversed = Integer.reverseBytes(state);
		int hash = 742812101;
		int hash2 = reversed ^ 0x2C4669C5;
		if (s == null) {
			s = "";
		}
		int l = Math.min(s.length(), 64);
		int[] counts = new int[15];
		for (int i = 0; i < l; i++) {
			char c = s.charAt(l - 1 - i);
			int mixed = state + (hash2 ^ hash);
			hash2 -= (hash2 | hash) ^ hash2 & 0x234;
			int withChar = mixed ^ c;
			// The character enters state here, once alone and once inside c + hash.
			state = withChar + (c + hash ^ Integer.rotateRight(withChar, hash2 & 31));
			Integer.rotateLeft(state, state & 31);
			for (int j = 0; j < 2; j++) {
				// hash - hash - x is -x, so each pass adds hash2 >> (seed & 31) to hash.
				hash -= hash - hash - (hash2 >> (seed & 31));
			}
			for (int j = 0; j < 3; j++) {
				hash2 -= (seed ^ hash2) + (hash + state);
				// Overwritten on every pass. The last pass leaves hash as (hash2 | 2) ^ (hash2 &
				// 0x2E).
				hash = (hash2 | j) ^ hash2 & 0x2E;
			}
			// Clearing the sign bit keeps the index in 0 to 14. The weight comes from hash2's low
			// two bits.
			counts[((Integer.rotateLeft(hash, 6) ^ state ^ hash2) & 0x7FFFFFFF) % 15] += (hash2 & 3) + 1;
		}
		return counts;
	}

	/**
	 * Counts the first 32 strings under their trimmed text plus a hex suffix from the running hash
	 * state, in first-seen order.
	 */
	public Map<String, Integer> groupStrings(String[] texts) {
		int state = seed;
		int reversed = Integer.reverseBytes(state);
		int hash = 742812263;
		int hash2 = reversed ^ 0x2C466A67;
		int l = texts == null ? 0 : Math.min(texts.length, 32);
		Map<String, Integer> counts = new LinkedHashMap<>();
		for (int i = 0; i < l; i++) {
			String text = texts[i];
			int hashKey = text == null ? 0 : text.hashCode();
			int rotated = Integer.rotateLeft(hash2, hash & 31);
			hash2 = (rotated + rotated) * 125;
			int steps = 2;
			while (steps-- > 0) {
				// The constant is odd, but the product still wraps, so the comparison with rotated
				// is signed and can go either way.
				if ((hash2 + steps) * 173 > rotated) {
					hash2 = (hash2 >>> (hashKey & 31)) + seed * state;
				} else {
					rotated += (state + rotated) * 375 - (rotated ^ state);
				}
			}
			for (int j = 0; j < 4; j++) {
				if (Integer.rotateRight(state, state & 31) != state) {
					rotated ^= ((seed | hash2) ^ hash2 & 0x22B) - state * state;
				} else {
					hash2 ^= seed + hash2;
				}
			}
			// The text's hashCode controls the left shift of hash2. hash then carries into the
			// next string's rotation.
			hash = rotated + ((hash2 << (hashKey & 31)) - (hash2 - seed));
			String raw = texts[i];
			// The & 31 limits the suffix to 0 to 31, written as one or two hex digits.
			String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(hash, 21) - hash2 ^ state) & 31);
			Integer count = counts.get(key);
			counts.put(key, count == null ? 1 : count + 1);
		}
		return counts;
	}

	/**
	 * Returns the last index among the first 32 values whose mix equals target, or -1.
	 */
	public int lastMatchIndex(int[] values, int target) {
		int keyed = seed ^ target;
		int reversed = Integer.reverseBytes(keyed);
		int hash = 742811878;
		int hash2 = reversed ^ 0x2C4668E6;
		int l = values == null ? 0 : Math.min(values.length, 32);
		int result = -1;
		for (int i = 0; i < l; i++) {
			int v = values[i];
			// keyed ^ hash is subtracted from keyed, so keyed drifts with every value.
			keyed -= hash ^ keyed;
			hash2 ^= (hash2 ^ keyed) + (hash + v);
			if ((Integer.lowestOneBit(v) ^ keyed) > hash2) {
				hash = (keyed + v) * 137 - (hash2 >> (keyed & 31)) ^ (hash2 - keyed ^ hash2 - v);
			} else {
				keyed ^= hash * hash2;
			}
			hash -= (seed ^ keyed) + (v ^ keyed);
			// Compared with the original target. A later match overwrites an earlier one.
			if ((Integer.rotateLeft(hash, 23) ^ keyed ^ hash2) == target) result = i;
		}
		return result;
	}

	/**
	 * Scales each value by a factor from 1 to 128 and divides by |hash2| + 1. hash2 is never
	 * reassigned here, so the divisor is fixed for the whole call.
	 */
	public double[] rescaleDoubles(double[] values) {
		int state = seed;
		int reversed = Integer.reverseBytes(state);
		int hash = 742812071;
		int hash2 = reversed ^ 0x2C4669A7;
		int l = values == null ? 0 : Math.min(values.length, 32);
		double[] scaled = new double[l];
		for (int i = 0; i < l; i++) {
			// The low 32 bits of the IEEE pattern are the only part of the value that enters the
			// state.
			int lowBits = (int) Double.doubleToLongBits(values[i]);
			int mixed = hash ^ hash >>> (seed & 31);
			int steps = 2;
			// Both passes store the same hash2 * state.
			while (steps-- > 0) {
				mixed = hash2 * state;
			}
			int sum = state - mixed + (lowBits + mixed);
			hash = mixed - ((Integer.bitCount(seed) ^ mixed) - (Integer.lowestOneBit(seed) ^ sum));
			state = sum - ((hash | sum) ^ hash & 0x377);
			// The factor comes from the low seven bits of the mix. A zero value stays zero, and
			// NaN stays NaN.
			scaled[i] = values[i] * (((Integer.rotateLeft(hash, 26) - hash2 ^ state) & 0x7F) + 1.0) / (Math.abs((double) hash2) + 1.0);
		}
		return scaled;
	}
}
