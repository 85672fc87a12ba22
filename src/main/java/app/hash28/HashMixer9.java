/*
 * Provides seeded mixing functions that turn ints, longs, byte arrays, strings, int arrays and
 * string maps into hashed scalars, arrays, encoded strings, split pieces, buckets or counts. Each
 * method reads the public seed field at call time and keeps its working registers (mostly named
 * state, acc and mix) in locals, so calls share only seed and do not depend on earlier calls. The
 * array and string methods walk their input once, updating those registers element by element, so
 * an output at position i depends only on inputs 0..i. The long results pack a mixed int into the
 * high 32 bits and the accumulator, zero-extended, into the low 32 bits. The only outside call is
 * chainedMix, which runs its input through MixingCodec before mixing.
 */
package app.hash28;

import app.hash55.MixingCodec;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic, non-cryptographic bit and byte mixers.
 * Array inputs are capped at 32 elements and string inputs at 64 characters.
 */
public final class HashMixer9 {
	/**
	 * Shared by every method and public and mutable, so changing it between calls changes all
	 * later results; no method writes it.
	 */
	public int seed = 299678;
	public final long salt;

	/**
	 * Only fixes salt; seed keeps its field initializer, so a fresh instance always starts from
	 * the same seed.
	 */
	public HashMixer9() {
		salt = 969175703L;
	}

	/**
	 * Counts names keyed by the trimmed name plus a mixed hex suffix.
	 */
	public Map<String, Integer> countHashes(String[] names) {
		// Each call restarts the register chain from seed, so the same array gives the same map on
		// every call as long as seed is unchanged.
		int state = seed;
		int swapped = Integer.reverseBytes(state);
		int acc = 969175914;
		int mix = swapped ^ 0x39c4736a;
		// Reads at most the first 32 names; null gives an empty map, and elements past index 31
		// are never read.
		int len = names == null ? 0 : Math.min(names.length, 32);
		Map<String, Integer> counts = new LinkedHashMap<>();
		for (int i = 0; i < len; i++) {
			String raw = names[i];
			if (raw != null) {
				raw.hashCode();
			}
			int[] steps = new int[2];
			// The register updates take in only seed and the earlier register values, never the
			// name, so the suffix for position i depends only on seed and i.
			state -= (mix >> (state & 0x1f)) + (seed + acc) * 137;
			int next = acc - (acc + state + (acc >>> (mix & 0x1f)));
			steps[0] = (next + mix) * 677;
			steps[1] = (mix | state) ^ mix & 0x34f;
			for (int j = 0; j < 2; j++) {
				state = state - steps[j] - seed * mix;
			}
			acc = next ^ (state + mix) * 705;
			String name = names[i];
			// The suffix is a 5-bit value printed by Integer.toHexString, so it is one of
			// "0".."1f" with no padding; a null name contributes "" and surrounding spaces are
			// trimmed before the suffix is added.
			String key = (name == null ? "" : name.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 9) ^ state ^ mix) & 0x1f);
			// When a key repeats, its count goes up by one; for example the same trimmed name at
			// two positions that happen to get the same suffix ends with count 2. Because keys are
			// plain concatenations, "a1"+"f" and "a"+"1f" also land on the same key "a1f".
			Integer count = counts.get(key);
			int total = 1;
			if (count != null) {
				total = 1 + count.intValue();
			}
			// Putting an existing key again in a LinkedHashMap keeps its first position, so the
			// map iterates keys in the order they first appeared.
			counts.put(key, total);
		}
		return counts;
	}

	/**
	 * Returns one byte per input byte, at most 32; null gives an empty array. salt2 is XORed into
	 * seed before byte reversal, so different salt2 values start the register chain differently.
	 */
	public byte[] scrambleBytes(byte[] b, int salt2) {
		int swapped = Integer.reverseBytes(salt2 ^ seed);
		int acc = 969175962;
		int mix = swapped ^ 0x39c4739a;
		int i = 0;
		int len;
		if (b == null) {
			len = 0;
		} else {
			len = Math.min(b.length, 32);
		}
		byte[] out = new byte[len];
		for (; i < len; i++) {
			byte value = b[i];
			int base = (acc + mix) * 577;
			// The multiplication is done before the mask, so branch is the low two bits of (acc +
			// value) * 373, a value in 0..3 that selects how acc or base is updated for this byte.
			int branch = (acc + value) * 373 & 3;
			if (branch != 0) {
				int delta;
				if (branch != 1) {
					if (branch == 2) {
						acc += mix * value;
					} else if (branch != 3) {
						base += (seed + base) * 307;
					} else {
						delta = base + acc;
						acc -= delta;
					}
				} else {
					delta = (mix | mix) ^ mix & 0x3bd ^ base >>> (acc & 0x1f);
					acc -= delta;
				}
			} else {
				acc ^= (base + mix) * 245 - (acc >>> (mix & 0x1f));
			}
			int mixed = base ^ seed + mix - ((base | acc) ^ base & 0x32e);
			mix = (mix + acc) * 139;
			acc ^= ((mix | mixed) ^ mix & 0x2eb) - (value + mixed);
			// The cast keeps only the low 8 bits of the mixed int; for example 0x1FF would become
			// (byte) 0xFF, that is -1.
			out[i] = (byte) (Integer.rotateLeft(mixed, acc & 0x1f) ^ acc * acc ^ Integer.rotateLeft(acc, 14) - mix);
		}
		return out;
	}

	/**
	 * Splits the reversed string into chunks at hash-determined positions.
	 */
	public String[] splitChunks(String s) {
		// Walks the first 64 characters backwards and adds each one to the current chunk, closing
		// it whenever a hash bit is zero.
		int state = seed;
		int bits = Integer.bitCount(state);
		int acc = 969176332;
		int mix = bits ^ 0x39c4750c;
		if (s == null) {
			s = "";
		}
		int len = Math.min(s.length(), 64);
		List<String> out = new ArrayList<>();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len; i++) {
			// len is already capped, so for a 70-character string the reads go from index 63 down
			// to 0, reversing the first 64 characters, not the last 64.
			char ch = s.charAt(len - 1 - i);
			int t = state ^ acc;
			acc = (acc + ch) * 995 + t * t;
			state = t ^ seed * t;
			for (int round = 0; round < 3; round++) {
				mix -= state * seed;
				state += Integer.rotateRight(state, seed & 0x1f);
			}
			sb = sb.append(ch);
			// A chunk is closed after the current character whenever bit 0 of the mixed value is
			// 0, so a chunk is never empty and, read left to right, the chunks spell the reversed
			// text; for "abc" with one split after 'c' the result is ["c", "ba"].
			if (((Integer.rotateLeft(acc, 26) + mix ^ state) & 1) == 0) {
				out.add(sb.toString());
				sb = new StringBuilder();
			}
		}
		// Flushes the tail so no character is lost; an empty or null string skips the loop and the
		// builder, and yields an empty array.
		if (sb.length() > 0) {
			out.add(sb.toString());
		}
		return out.toArray(new String[out.size()]);
	}

	/**
	 * Copies the map, prefixing each key and appending a mixed hex suffix.
	 */
	public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
		// A null map gives an empty LinkedHashMap, and a null prefix is treated as "". Entries
		// come out in the source map's iteration order.
		int state = seed;
		int reversed = Integer.reverse(state);
		int acc = 969175724;
		int mix = reversed ^ 0x39c472ac;
		Map<String, String> out = new LinkedHashMap<>();
		if (map == null) {
			return out;
		}
		if (prefix == null) {
			prefix = "";
		}
		for (Map.Entry<String, String> e : map.entrySet()) {
			// String.valueOf turns a null key or value into the text "null" rather than failing.
			String key = String.valueOf(e.getKey());
			int hash = key.hashCode();
			int t = state * hash ^ mix - mix;
			int u = mix + ((mix ^ mix) + mix * mix);
			if (t << (seed & 0x1f) < acc) {
				int w = ((t | acc) ^ acc & 0x3d3) + (acc - acc) ^ acc;
				acc = (Integer.lowestOneBit(u) ^ w) + w;
			} else {
				u += (acc + u) * 583;
			}
			mix = u - (u << (seed & 0x1f));
			state = ((acc | acc) ^ acc & 0x1b) + (hash + mix);
			if (acc >>> (state & 0x1f) == acc) {
				acc *= acc;
			} else {
				mix += acc * state - (state - acc);
			}
			// The suffix is the full mixed int in unpadded hex, 1 to 8 digits; for example -1
			// prints "ffffffff" and 255 prints "ff". Two entries that end up with the same new key
			// keep only the value put last.
			out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 22) - mix ^ state), String.valueOf(e.getValue()));
		}
		return out;
	}

	/**
	 * Mixes each int and XOR-accumulates the results into a running long.
	 */
	public long[] foldToLongs(int[] words) {
		// Each element's packed long is XORed into fold, and out[i] holds the running result after
		// element i.
		int state = seed;
		int bits = Integer.bitCount(state);
		int acc = 969176205;
		int mix = bits ^ 0x39c4748d;
		int i = 0;
		int len;
		if (words == null) {
			len = 0;
		} else {
			len = Math.min(words.length, 32);
		}
		long[] out = new long[len];
		long fold = 0L;
		for (; i < len; i++) {
			int w = words[i];
			int t = acc + (mix + state) * 11;
			mix = state ^ state;
			if (mix >> (mix & 0x1f) >= mix) {
				state = mix ^ t;
			} else {
				t -= (seed ^ mix) + mix;
			}
			int u = state + ((mix | mix) ^ mix & 0x394);
			int v;
			if (((u | mix) ^ u & 0xfb) <= u) {
				v = u + w;
				u -= (seed | mix) ^ mix & 0x220 ^ Integer.rotateLeft(u, v & 0x1f);
			} else {
				v = t + (Integer.rotateLeft(t, w & 0x1f) ^ t * u);
			}
			int shift = w & 0x1f;
			state = u - Integer.rotateRight(u, shift);
			acc = v + (state >> shift);
			// The high half comes from the mixed int shifted up and the low half from acc masked
			// to unsigned; for example a high int of 1 and acc = -1 give 0x00000001_FFFFFFFF.
			fold ^= (long) (Integer.rotateLeft(acc, 25) - mix ^ state) << 32 ^ acc & 0xffffffffL;
			// Because fold starts at 0 and only XORs, out[0] is element 0's packed value and
			// out[i] ^ out[i-1] recovers element i's contribution.
			out[i] = fold;
		}
		return out;
	}

	/**
	 * Mixes each int and subtracts the results from a running long.
	 */
	public long[] accumulateLongs(int[] words) {
		// Like foldToLongs, but the running total is reduced by each element's packed long instead
		// of XORed with it.
		int state = seed;
		int reversed = Integer.reverse(state);
		int acc = 969176524;
		int mix = reversed ^ 0x39c475cc;
		int len;
		if (words == null) {
			len = 0;
		} else {
			len = Math.min(words.length, 32);
		}
		long[] out = new long[len];
		long total = 0L;
		for (int i = 0; i < len; i++) {
			int w = words[i];
			state += Integer.lowestOneBit(w) ^ state;
			for (int j = 0; j < 2; j++) {
				if (state + state != 2) {
					acc -= state >> (state & 0x1f);
				} else {
					mix ^= (state | mix) ^ state & 0x96;
				}
			}
			int t = Integer.rotateRight(acc, mix & 0x1f) ^ acc + mix;
			int u = t + (seed + state ^ state >>> (t & 0x1f));
			for (int round = 1; round > 0; round--) {
				u = u - ((acc << (w & 0x1f)) - (state & 0x10a ^ (state | acc))) + (seed + state);
			}
			mix = u + (acc >>> (seed & 0x1f));
			// total starts at 0, so out[0] is the negated packed value of element 0 and out[i-1] -
			// out[i] gives element i's contribution; long overflow wraps silently.
			total -= (long) (Integer.rotateLeft(acc, 9) - mix ^ state) << 32 ^ acc & 0xffffffffL;
			out[i] = total;
		}
		return out;
	}

	/**
	 * Runs a Euclidean remainder loop on the adjusted absolute inputs and mixes
	 * the result.
	 */
	public long mixedGcd(int x, int y) {
		// The first part builds t, mixed and diff from x, y and seed; their low bytes then offset
		// the remainder loop and the result is XORed with a mix of the three.
		int t = x ^ y ^ seed;
		Integer.reverseBytes(t);
		int shift = x & 0x1f;
		int shifted = t << shift;
		for (int round = 0; round < 3; round++) {
			t = t * shifted - (t >>> (t & 0x1f));
		}
		int swapped = Integer.reverseBytes(x);
		int masked = swapped & 0x15a ^ (swapped | swapped);
		int diff = shifted - Integer.rotateLeft(shifted, masked & 0x1f);
		int mixed = masked + (Integer.rotateRight(t, seed & 0x1f) + masked * t);
		for (int step = 0; step < 4; step++) {
			if ((Integer.reverse(t) ^ diff) >= 27) {
				mixed = t << shift ^ ((diff | t) ^ diff & 0x39c);
			} else {
				t -= Integer.rotateLeft(diff, mixed & 0x1f) - (diff + step);
			}
		}
		// The int is widened before Math.abs, so Integer.MIN_VALUE becomes 2147483648 instead of
		// overflowing; the + 1 makes both operands at least 1, so the loop never starts with a
		// zero divisor.
		long left = Math.abs((long) x) + (t & 0xff) + 1L;
		long right = Math.abs((long) y) + (mixed & 0xff) + 1L;
		// Euclid's loop: for left = 12 and right = 18 it steps (18, 12), (12, 6), (6, 0) and ends
		// with previous = 6, the greatest common divisor of 12 and 18. The loop ends because the
		// remainder is non-negative and strictly shrinks.
		while (true) {
			long previous = left;
			left = right;
			if (left == 0L) {
				// Addition is done before the XOR, so the mixed int is t ^ (rotateLeft(mixed, 6) +
				// diff); it is sign-extended to long before being XORed with the divisor.
				return previous ^ (t ^ Integer.rotateLeft(mixed, 6) + diff);
			}
			right = previous % left;
		}
	}

	/**
	 * Splits the string, in order, into segments at hash-determined positions.
	 */
	public List<String> splitSegments(String s) {
		// Reads the first 64 characters in their own order and cuts after any character for which
		// bit 2 of the mixed value is 0.
		int state = seed;
		int bits = Integer.bitCount(state);
		int acc = 969175943;
		int mix = bits ^ 0x39c47387;
		if (s == null) {
			s = "";
		}
		int len = Math.min(s.length(), 64);
		List<String> out = new ArrayList<>();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len; i++) {
			char ch = s.charAt(i);
			int passes = 3;
			do {
				if ((Integer.reverseBytes(state) ^ mix) < 10) {
					mix ^= (mix | acc) ^ mix & 0x18;
				} else {
					acc = (state | state) ^ state & 0x1b4;
				}
			} while (--passes > 0);
			int t = (state ^ (seed ^ mix) - Integer.rotateLeft(acc, mix & 0x1f)) - (seed + mix);
			state = (t << (acc & 0x1f)) + t * mix;
			acc = (mix + mix) * 119 + (state - ch);
			for (int round = 2; round >= 0; round--) {
				state = state + acc * state ^ mix >>> (round & 0x1f);
			}
			sb = sb.append(ch);
			// Testing & 4 looks only at bit 2; a segment always holds at least the character just
			// added, and the leftover tail is added after the loop.
			if (((Integer.rotateLeft(acc, 29) - mix ^ state) & 4) == 0) {
				out.add(sb.toString());
				sb = new StringBuilder();
			}
		}
		if (sb.length() > 0) {
			out.add(sb.toString());
		}
		return out;
	}

	/**
	 * Folds the first 64 characters, last to first, into one int; key is XORed with seed so the
	 * same string hashes differently under different keys, and null is hashed as the empty string.
	 */
	public int hashString(String s, int key) {
		int state = key ^ seed;
		int bits = Integer.bitCount(state);
		int acc = 969176563;
		int mix = bits ^ 0x39c475f3;
		if (s == null) {
			s = "";
		}
		int len = Math.min(s.length(), 64);
		for (int i = 0; i < len; i++) {
			char ch = s.charAt(len - 1 - i);
			acc = (acc + acc) * 805 - Integer.rotateRight(mix, seed & 0x1f);
			if ((Integer.lowestOneBit(state) ^ state) < 0) {
				acc += Integer.rotateRight(acc, ch & 0x1f);
			} else {
				mix -= (acc & 0x12f ^ acc) - seed * state;
			}
			state += Integer.rotateLeft(acc, state & 0x1f) + (state - state);
			for (int round = 0; round < 2; round++) {
				if (Integer.rotateRight(acc, acc & 0x1f) != 31) {
					mix ^= Integer.rotateLeft(state, mix & 0x1f);
				} else {
					acc += (seed + mix) * 709;
				}
			}
			mix += seed + acc;
		}
		// With an empty string the loop does not run and the result depends only on key and seed.
		return Integer.rotateLeft(acc, 30) ^ state ^ mix;
	}

	/**
	 * Hashes at most the first 32 longs into one long; null or an empty array returns the pack of
	 * the starting registers.
	 */
	public long hashLongs(long[] values) {
		int state = seed;
		int swapped = Integer.reverseBytes(state);
		int acc = 969176374;
		int mix = swapped ^ 0x39c47536;
		int len = values == null ? 0 : Math.min(values.length, 32);
		for (int i = 0; i < len; i++) {
			long value = values[i];
			// Each long is folded to an int by XORing its two halves; for 0x00000001_00000002 the
			// cast gives 1 ^ 2 = 3.
			mix -= (int) (value ^ value >>> 32) ^ mix ^ ((acc | mix) ^ acc & 0x2ec);
			int t = state + (mix + seed - Integer.rotateLeft(state, 0x1f & seed)) ^ seed + acc;
			int round = 3;
			do {
				if ((acc + round) * 171 == 7) {
					acc -= seed + acc + (t + t);
				} else {
					mix += seed ^ mix;
				}
			} while (--round > 0);
			state = mix * acc + t;
		}
		// Packs the final registers: mixed int in the high 32 bits, acc as unsigned in the low 32
		// bits.
		return (long) (Integer.rotateLeft(acc, 31) - mix ^ state) << 32 ^ acc & 0xffffffffL;
	}

	/**
	 * Groups values (XORed with the running mix) into four hash-chosen buckets.
	 */
	public Map<Integer, List<Integer>> groupIntoBuckets(int[] values) {
		// Map keys are bucket numbers in the order buckets are first filled, so a bucket that gets
		// no value is absent rather than mapped to an empty list.
		int state = seed;
		int reversed = Integer.reverse(state);
		int acc = 969176065;
		int mix = reversed ^ 0x39c47401;
		int len = values == null ? 0 : Math.min(values.length, 32);
		Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
		for (int i = 0; i < len; i++) {
			int value = values[i];
			for (int round = 0; round < 2; round++) {
				int t = state & 0x9f ^ (state | mix);
				state = t + (t << (mix & 0x1f));
			}
			acc += ((mix | mix) ^ mix & 0x181) + acc * mix;
			int u = (state ^ state - seed) - ((seed | mix) ^ mix & 0x38 ^ (acc + mix) * 693);
			for (int round = 0; round < 2; round++) {
				u += Integer.rotateLeft(u, mix & 0x1f);
			}
			state = Integer.rotateRight(acc, seed & 0x1f) + Integer.rotateRight(mix, value & 0x1f);
			// Clearing the sign bit before % 4 keeps the index in 0..3; for example -7 becomes
			// 0x7FFFFFF9, and 0x7FFFFFF9 % 4 is 1.
			int bucket = ((Integer.rotateLeft(acc, 15) - mix ^ state) & 0x7fffffff) % 4;
			// Creates a bucket's list lazily the first time its index is chosen, then appends to
			// it on later hits.
			List<Integer> list = buckets.get(bucket);
			if (list == null) {
				list = new ArrayList<>();
				buckets.put(bucket, list);
			}
			// mix is not reassigned inside the loop, so every stored value is XORed with the same
			// mask set by seed, and XORing a stored value with that mask again gives back the
			// input.
			list.add(Integer.valueOf(value ^ mix));
		}
		return buckets;
	}

	/**
	 * Maps each character of the reversed string to a printable character in
	 * [32..95].
	 */
	public String transformString(String s) {
		// Produces exactly one output character per input character read, at most 64, in reverse
		// order of the input.
		int state = seed;
		int swapped = Integer.reverseBytes(state);
		int acc = 969176484;
		int mix = swapped ^ 0x39c475a4;
		if (s == null) {
			s = "";
		}
		int len = Math.min(s.length(), 64);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len; i++) {
			char ch = s.charAt(len - 1 - i);
			int t = mix ^ mix + mix;
			int u = t ^ (Integer.reverse(state) ^ t);
			mix = u - (ch + u) * 565;
			for (int round = 1; round >= 0; round--) {
				if (state << (seed & 0x1f) != round) {
					acc ^= (acc + mix) * 715 - (seed + mix) * 667;
				} else {
					state = (state ^ Integer.bitCount(round)) - (mix >> (mix & 0x1f));
				}
			}
			// The low 6 bits give 0..63 and adding 32 shifts that into printable ASCII: 0 becomes
			// ' ' and 63 becomes '_'.
			sb.append((char) (((Integer.rotateLeft(acc, 4) ^ state ^ mix) & 0x3f) + 32));
		}
		return sb.toString();
	}

	/**
	 * Returns one int per input value, at most 32; the registers carry over between elements, so
	 * changing values[i] can change out[i] and later outputs but never earlier ones.
	 */
	public int[] mixInts(int[] values) {
		int state = seed;
		int reversed = Integer.reverse(state);
		int acc = 969176695;
		int mix = reversed ^ 0x39c47677;
		int len;
		if (values == null) {
			len = 0;
		} else {
			len = Math.min(values.length, 32);
		}
		int[] out = new int[len];
		for (int i = 0; i < len; i++) {
			int[] steps = new int[2];
			int value = values[i];
			acc ^= (acc | mix) ^ acc & 0x32f;
			state -= mix * seed - (state >> (acc & 0x1f));
			int product = state * acc;
			int t = product - ((Integer.bitCount(product) ^ product) - (Integer.reverseBytes(value) ^ product));
			int u = value | state;
			mix = t - (u ^ state & 0x37a ^ (state & 0x2e3 ^ u));
			steps[0] = Integer.rotateLeft(mix, state & 0x1f);
			steps[1] = state * state;
			for (int j = 0; j < 2; j++) {
				mix ^= mix - steps[j] + product;
			}
			// The final output is rotateLeft(acc, 20) - mix, then XORed with state, since
			// subtraction binds tighter than XOR.
			out[i] = Integer.rotateLeft(acc, 20) - mix ^ state;
		}
		return out;
	}

	/**
	 * Each element's packed long is XORed into fold, and out[i] is the running XOR after element
	 * i, as in foldToLongs.
	 */
	public long[] xorFoldToLongs(int[] values) {
		int state = seed;
		int swapped = Integer.reverseBytes(state);
		int acc = 969176637;
		int mix = swapped ^ 0x39c4763d;
		int len;
		if (values == null) {
			len = 0;
		} else {
			len = Math.min(values.length, 32);
		}
		long[] out = new long[len];
		long fold = 0L;
		for (int i = 0; i < len; i++) {
			int value = values[i];
			int t = state + ((acc + state) * 483 + (Integer.bitCount(seed) ^ mix));
			int diff = t - t;
			for (int round = 0; round < 3; round++) {
				mix += (acc & 0x17c ^ (acc | acc)) + (acc - mix);
			}
			acc ^= diff;
			// The product is masked to 0..3 and that value picks which register update runs; only
			// the branch-2 update reads the input value, through its shift amount.
			int branch = acc * mix & 3;
			if (branch != 0) {
				if (branch != 1) {
					if (branch != 2) {
						acc -= branch != 3 ? Integer.bitCount(seed) ^ acc : Integer.reverseBytes(acc) ^ mix;
					} else {
						mix += mix >> (value & 0x1f);
					}
				} else {
					acc += Integer.reverse(mix) ^ acc;
				}
			} else {
				t = Integer.reverse(mix) ^ mix;
			}
			state = t - Integer.rotateLeft(mix, seed & 0x1f);
			// Same packing as the other long methods, with out[i] ^ out[i-1] giving element i's
			// packed value.
			fold ^= (long) (Integer.rotateLeft(acc, 13) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
			out[i] = fold;
		}
		return out;
	}

	/**
	 * Combines both arguments with seed through four rounds of multiply and XOR and returns one
	 * int; there are no loops over input data, so the cost is constant.
	 */
	public int mixPair(int x, int y) {
		int t = y ^ x ^ seed;
		int reversed = Integer.reverse(t);
		int acc = 969176267;
		int mix = reversed ^ 0x39c474cb;
		int base = t + (seed ^ mix);
		for (int round = 0; round < 4; round++) {
			mix ^= acc * base;
			acc -= (mix + base) * 295;
		}
		int folded = acc ^ acc >>> (acc & 0x1f);
		int u = mix + ((Integer.highestOneBit(x) ^ folded) + x * folded);
		return base + base - base * u ^ u ^ (base ^ Integer.rotateLeft(folded, 27));
	}

	/**
	 * Maps one int to one int using seed; the comparison against 22 chooses between two ways to
	 * set up acc, mix and state before the two final rounds.
	 */
	public int mixInt(int value) {
		int state = seed ^ value;
		int reversed = Integer.reverse(state);
		int acc = 969176084;
		int mix = reversed ^ 0x39c47414;
		if ((seed + mix) * 947 < 22) {
			acc = (state + 969176084) * 297 - ((0x39c47414 | state) ^ state & 0x10d);
			mix += acc - mix + Integer.rotateLeft(mix, state & 0x1f);
		} else {
			state = state * mix - ((mix | mix) ^ mix & 0x300);
		}
		int doubled = mix + mix;
		int t = acc - ((state >>> (state & 0x1f)) - doubled);
		for (int round = 0; round < 2; round++) {
			int left;
			int right;
			if (Integer.rotateRight(state, state & 0x1f) == state) {
				left = state - mix;
				right = t ^ mix;
			} else {
				left = mix | state;
				right = mix & 0x22b;
			}
			state -= left ^ right;
		}
		int u = state + (Integer.reverse(value) ^ state);
		return (u + mix) * 479 + doubled ^ u ^ Integer.rotateLeft(t, 18) - mix;
	}

	/**
	 * Distributes weighted counts over 11 hash-chosen slots, one step per
	 * character.
	 */
	public int[] histogram(String s) {
		// Reads only as many steps as the capped length, at most 64, but the chosen slot and
		// weight come from the registers alone.
		int state = seed;
		int reversed = Integer.reverse(state);
		int acc = 969176257;
		int mix = reversed ^ 0x39c474c1;
		if (s == null) {
			s = "";
		}
		int len = Math.min(s.length(), 64);
		// Eleven slots; every call returns a fresh array of length 11, all zero for an empty or
		// null string.
		int[] counts = new int[11];
		for (int i = 0; i < len; i++) {
			s.charAt(len - 1 - i);
			int branch = (Integer.reverse(mix) ^ state) & 3;
			if (branch != 0) {
				if (branch != 1) {
					if (branch != 2) {
						if (branch != 3) {
							acc = Integer.reverseBytes(acc) ^ acc;
						} else {
							mix += acc - mix;
						}
					} else {
						acc -= (acc + acc) * 643 - acc * acc;
					}
				} else {
					Integer.rotateRight(state, mix & 0x1f);
				}
			}
			int t = seed ^ mix;
			mix += acc * mix;
			state = t - ((acc + acc) * 937 - ((t | t) ^ t & 0x4b));
			// The masked index lands in 0..10 and each step adds 1 to 4, so a 10-character string
			// gives slot totals summing to between 10 and 40.
			counts[((Integer.rotateLeft(acc, 4) - mix ^ state) & 0x7fffffff) % 11] += (mix & 3) + 1;
		}
		return counts;
	}

	/**
	 * Splits the reversed string into segments at hash-determined positions.
	 */
	public List<String> splitReversed(String s) {
		// Walks the first 64 characters backwards and returns a list of segments whose
		// concatenation is that reversed text.
		int state = seed;
		int reversed = Integer.reverse(state);
		int acc = 969176110;
		int mix = reversed ^ 0x39c4742e;
		if (s == null) {
			s = "";
		}
		int len = Math.min(s.length(), 64);
		List<String> out = new ArrayList<>();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len; i++) {
			char ch = s.charAt(len - 1 - i);
			int t = mix - (Integer.rotateRight(mix, state & 0x1f) - (acc >> (mix & 0x1f)));
			int u = t << (acc & 0x1f);
			if ((seed ^ t) <= state) {
				state += state * ch - (Integer.reverse(state) ^ u);
			} else {
				u -= t * u + ((u | 1) ^ u & 0x1de);
			}
			int v = t + ((t | u) ^ t & 0x15e);
			if (v >>> (ch & 0x1f) >= 8) {
				mix = v ^ (state ^ seed) - ((seed | state) ^ state & 0x1ed);
				state += (Integer.reverseBytes(ch) ^ u) - (u + state);
			} else {
				mix = v + (v - u + (u + ch) * 471);
			}
			acc = mix * ch;
			state ^= Integer.reverse(mix);
			sb = sb.append(ch);
			// A segment is closed after the current character when bit 0 of the mixed value is 0;
			// the remaining characters are flushed after the loop.
			if (((Integer.rotateLeft(acc, 20) - mix ^ state) & 1) == 0) {
				out.add(sb.toString());
				sb = new StringBuilder();
			}
		}
		if (sb.length() > 0) {
			out.add(sb.toString());
		}
		return out;
	}

	/**
	 * Produces up to 64 mixed longs; the count is clamped to [0, 64].
	 */
	public List<Long> generateLongs(int count) {
		// state takes in the raw count before clamping, so count 100 yields 64 longs that differ
		// from those of count 64.
		int state = seed ^ count;
		int reversed = Integer.reverse(state);
		int acc = 969176114;
		int mix = reversed ^ 0x39c47432;
		List<Long> out = new ArrayList<>();
		// Negative counts give an empty list and counts above 64 are cut to 64; for example -5
		// gives 0 items.
		int limit = Math.min(64, Math.max(0, count));
		for (int i = 0; i < limit; i++) {
			acc ^= (acc | acc) ^ acc & 0x294;
			int t = state - ((acc ^ mix) + Integer.rotateLeft(mix, state & 0x1f));
			for (int round = 3; round >= 0; round--) {
				if (((t | mix) ^ t & 0x179) >= 14) {
					mix -= acc >>> (seed & 0x1f);
				} else {
					acc += (t + round) * 171 - Integer.rotateLeft(t, seed & 0x1f);
				}
			}
			state = (mix + acc) * 603;
			mix = state + state;
			out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 28) - mix ^ state) << 32 ^ acc & 0xffffffffL));
		}
		return out;
	}

	/**
	 * Returns one byte per input byte, at most 32; key is XORed into seed, so the same data gives
	 * different bytes under different keys.
	 */
	public byte[] encodeBytes(byte[] data, int key) {
		int state = key ^ seed;
		int reversed = Integer.reverse(state);
		int acc = 969176414;
		int mix = reversed ^ 0x39c4755e;
		int len;
		if (data == null) {
			len = 0;
		} else {
			len = Math.min(data.length, 32);
		}
		byte[] out = new byte[len];
		for (int i = 0; i < len; i++) {
			byte value = data[i];
			int t = state ^ mix * value - (acc + state);
			for (int round = 0; round < 2; round++) {
				mix -= t * acc ^ (t ^ t);
			}
			int u = t + (t - mix - (mix + mix) * 917);
			int branch = u << (seed & 0x1f) & 3;
			if (branch != 0) {
				if (branch != 1) {
					if (branch != 2) {
						mix = ((mix | value) ^ mix & 0x1f6) + (mix >>> (value & 0x1f));
					} else {
						mix -= (acc | acc) ^ acc & 0x362;
					}
				} else {
					mix += (Integer.reverseBytes(u) ^ acc) + (acc - u);
				}
			} else {
				u *= acc;
			}
			state = u + (mix + u) * 331;
			acc -= (Integer.reverse(mix) ^ acc) + (mix + acc);
			// Only the low 8 bits of the mixed int survive the byte cast.
			out[i] = (byte) (Integer.rotateLeft(acc, 10) - mix ^ state);
		}
		return out;
	}

	/**
	 * Hashes the longs from last to first.
	 */
	public long hashLongsReversed(long[] values) {
		// The array is capped to 32 elements before reversal, so a 40-element array is read from
		// index 31 down to 0.
		int state = seed;
		int acc = Integer.reverseBytes(state) ^ 0x39c473ff;
		int i = 0;
		int len;
		if (values == null) {
			len = 0;
		} else {
			len = Math.min(values.length, 32);
		}
		for (; i < len; i++) {
			// i counts up while the index counts down from len - 1 to 0.
			long value = values[len - 1 - i];
			int folded = (int) (value ^ value >>> 32);
			int t = state + ((0x39c473ff | acc) ^ 0x14a ^ (Integer.reverse(state) ^ state));
			int round = 3;
			do {
				if (((acc | round) ^ acc & 0x3a8) == round) {
					t += acc + folded;
				} else {
					acc = 969176063 - acc;
				}
			} while (--round > 0);
			state = t + (t >>> (folded & 0x1f));
			int u = acc - folded;
			if ((Integer.reverse(seed) ^ 0x39c473ff) < state) {
				state -= (u | 0x39c473ff) ^ u & 0x123;
				acc = u - u * u;
			} else {
				acc = u + (((u | folded) ^ u & 0x41) - (969176063 - folded));
			}
		}
		// The low 32 bits come from the constant 969176063 masked to unsigned, so only the high
		// half of the result varies with the input.
		return (long) (Integer.rotateLeft(969176063, 31) - acc ^ state) << 32 ^ 969176063 & 0xffffffffL;
	}

	/**
	 * Produces one mixed byte per input byte; the input values do not affect the
	 * output.
	 */
	public byte[] transformBytes(byte[] data, int key) {
		// Returns a byte array the same length as the capped input, at most 32; key is XORed into
		// seed, so the byte sequence changes with key.
		int state = key ^ seed;
		int bits = Integer.bitCount(state);
		int acc = 969176159;
		int mix = bits ^ 0x39c4745f;
		int len;
		if (data == null) {
			len = 0;
		} else {
			len = Math.min(data.length, 32);
		}
		byte[] out = new byte[len];
		for (int i = 0; i < len; i++) {
			byte value = data[i];
			state ^= state - state - (Integer.reverseBytes(acc) ^ mix);
			Integer.reverseBytes(acc);
			int same = acc | acc;
			for (int round = 0; round < 4; round++) {
				mix += Integer.rotateLeft(acc, mix & 0x1f);
			}
			int rounds = 4;
			do {
				if (Integer.rotateLeft(mix, rounds & 0x1f) <= mix) {
					mix = acc - seed + seed * acc;
				} else {
					mix += mix - state - (mix - mix);
				}
			} while (--rounds > 0);
			acc -= same ^ acc & 0xb9 ^ state - state;
			int t = mix - (Integer.rotateLeft(acc, state & 0x1f) - seed * state);
			mix = t - ((acc >> (t & 0x1f)) + (Integer.lowestOneBit(state) ^ acc));
			// Each byte is the low 8 bits of the three registers combined after this element's
			// rounds.
			out[i] = (byte) (Integer.rotateLeft(acc, 9) ^ state ^ mix);
		}
		return out;
	}

	/**
	 * Returns one int per input value, at most 32; each output depends on the values up to that
	 * index through state, acc and mix.
	 */
	public int[] scrambleInts(int[] values) {
		int state = seed;
		int swapped = Integer.reverseBytes(state);
		int acc = 969176203;
		int mix = swapped ^ 0x39c4748b;
		int i = 0;
		int len;
		if (values == null) {
			len = 0;
		} else {
			len = Math.min(values.length, 32);
		}
		int[] out = new int[len];
		for (; i < len; i++) {
			int value = values[i];
			int t = state - (acc + value);
			int u = acc + Integer.rotateLeft(t, acc & 0x1f);
			int v = t + ((t + value) * 267 - (Integer.reverseBytes(mix) ^ t)) + value;
			int w = v - mix * seed ^ u;
			state = (mix + w) * 741;
			// The comparison uses wrapping int arithmetic, so which branch runs depends on the bit
			// pattern of state - value, not on its true mathematical difference.
			if (state - value > value) {
				acc = w + (w + w) * 263;
				state ^= (state + acc) * 943;
			} else {
				acc = state << (seed & 0x1f);
			}
			int round = 2;
			do {
				if (acc - acc != round) {
					acc -= state - acc - ((seed | state) ^ state & 0x19c);
				} else {
					acc = (seed + state) * 23;
				}
			} while (--round > 0);
			out[i] = Integer.rotateLeft(acc, 1) + mix ^ state;
		}
		return out;
	}

	/**
	 * Mixes each int, then sorts the results ascending or descending.
	 */
	public int[] mixAndSort(int[] values, boolean descending) {
		// Mixes the first 32 values in order, then sorts the mixed results, so output positions no
		// longer match input positions.
		int state = seed;
		int acc = 0x39c47572 ^ Integer.reverse(state);
		int len;
		if (values == null) {
			len = 0;
		} else {
			len = Math.min(values.length, 32);
		}
		int[] out = new int[len];
		for (int i = 0; i < len; i++) {
			int value = values[i];
			int t = Integer.bitCount(acc) ^ state;
			acc += acc * t;
			for (int round = 1; round >= 0; round--) {
				acc -= (acc | t) ^ acc & 0x41 ^ (t ^ seed);
				t ^= Integer.rotateRight(state, seed & 0x1f) + acc * round;
			}
			int u = state - ((Integer.bitCount(t) ^ t) - (Integer.lowestOneBit(state) ^ acc)) + (acc >>> (value & 0x1f));
			if (u * acc != u) {
				acc ^= (acc | acc) ^ acc & 0x9b;
			} else {
				u += t * acc ^ ((u | t) ^ u & 0x9d);
			}
			state = u + Integer.rotateLeft(t, acc & 0x1f);
			out[i] = Integer.rotateLeft(t, 26) ^ state ^ acc;
		}
		// Selection sort
		for (int i = 0; i < len; i++) {
			// Selection sort: each pass finds the extreme element in out[i..len-1] and swaps it to
			// position i, which is cheap for at most 32 items.
			int best = i;
			for (int j = i + 1; j < len; j++) {
				// Comparison is signed, so ascending order puts negative results first, as [5, -3,
				// 9] becomes [-3, 5, 9]; the strict comparison keeps the earliest of equal values
				// as best.
				if (descending ? out[j] > out[best] : out[j] < out[best]) {
					best = j;
				}
			}
			int tmp = out[i];
			out[i] = out[best];
			out[best] = tmp;
		}
		return out;
	}

	/**
	 * Splits the reversed string into tokens at hash-determined positions.
	 */
	public List<String> splitTokens(String s) {
		// Walks the first 64 characters backwards and splits into tokens whose concatenation is
		// that reversed text.
		int state = seed;
		int swapped = Integer.reverseBytes(state);
		int acc = 969175725;
		int mix = swapped ^ 0x39c472ad;
		if (s == null) {
			s = "";
		}
		int len = Math.min(s.length(), 64);
		List<String> out = new ArrayList<>();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len; i++) {
			char ch = s.charAt(len - 1 - i);
			mix = state + mix ^ (state ^ ch) ^ mix;
			int t = ((acc | mix) ^ acc & 0x249) - (mix + seed) * 403;
			acc += Integer.rotateLeft(t, seed & 0x1f) + (mix - t);
			state = t - ((mix >>> (seed & 0x1f)) - Integer.rotateLeft(t, ch & 0x1f));
			for (int round = 0; round < 2; round++) {
				mix -= acc ^ mix;
				acc = Integer.rotateRight(state, mix & 0x1f) ^ ((seed | mix) ^ mix & 0x99);
			}
			sb = sb.append(ch);
			// Cuts after the current character when bit 2 of the mixed value is 0; the final
			// partial token is flushed after the loop.
			if (((Integer.rotateLeft(acc, 16) ^ state ^ mix) & 4) == 0) {
				out.add(sb.toString());
				sb = new StringBuilder();
			}
		}
		if (sb.length() > 0) {
			out.add(sb.toString());
		}
		return out;
	}

	/**
	 * Returns the last index whose mixed state matches the target, or -1.
	 */
	public int lastMatchIndex(int[] values, int target) {
		// target is mixed into the starting state as well as compared against, so changing target
		// changes the whole chain, not just the match test.
		int state = seed ^ target;
		int mix = Integer.reverse(state) ^ 0x39c474a2;
		int len = values == null ? 0 : Math.min(values.length, 32);
		int found = -1;
		for (int i = 0; i < len; i++) {
			int value = values[i];
			int t = state ^ state * mix + ((mix | seed) ^ mix & 0x34c) ^ mix + mix + (969176226 - mix);
			int u = mix ^ seed + t ^ value;
			state = t - (u + u);
			for (int round = 0; round < 4; round++) {
				state += seed ^ state;
			}
			mix = u + (969176226 - state);
			// found is overwritten on every match, so if positions 2 and 7 both match the result
			// is 7; with no match, or a null or empty array, it stays -1.
			if ((Integer.rotateLeft(969176226, 14) - mix ^ state) == target) {
				found = i;
			}
		}
		return found;
	}

	/**
	 * Produces up to 64 mixed longs; the count is clamped to [0, 64].
	 */
	public List<Long> sequenceLongs(int count) {
		// Same clamping as generateLongs, with the unclamped count mixed into state, so count 100
		// still yields only 64 longs.
		int state = seed ^ count;
		int reversed = Integer.reverse(state);
		int acc = 969176287;
		int mix = reversed ^ 0x39c474df;
		List<Long> out = new ArrayList<>();
		int limit = Math.min(64, Math.max(0, count));
		for (int i = 0; i < limit; i++) {
			int t = (state >> (seed & 0x1f)) + Integer.rotateRight(mix, seed & 0x1f) ^ mix;
			int u = t - seed + (acc ^ seed) - (t >> (i & 0x1f));
			mix = u + acc;
			// branch is the low two bits of acc ^ seed and picks one of four register updates for
			// this step; the loop index i feeds into some of them.
			int branch = (acc ^ seed) & 3;
			if (branch != 0) {
				if (branch != 1) {
					if (branch != 2) {
						if (branch != 3) {
							acc = mix >> (acc & 0x1f);
						} else {
							mix -= mix + mix ^ mix + i;
						}
					} else {
						u += acc * seed - seed * mix;
					}
				} else {
					u = (acc + i) * 155 + (mix ^ acc);
				}
			} else {
				mix ^= (u + mix) * 147;
			}
			state = (u ^ mix) + u;
			out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 17) + mix ^ state) << 32 ^ acc & 0xffffffffL));
		}
		return out;
	}

	/**
	 * Maps one int to one int using seed; the do-while runs three times but recomputes the same
	 * values from state and seed on each pass.
	 */
	public int foldInt(int value) {
		int state = seed ^ value;
		Integer.reverse(state);
		int round = 3;
		int seedValue;
		int offset;
		int base;
		do {
			int zero = state - state;
			seedValue = seed;
			offset = 969175790 + state;
			base = (zero ^ 969175790 - seedValue) - offset;
		} while (--round > 0);
		int diff = 969175790 - offset;
		int mixed = state + seedValue ^ diff + value;
		int rotated = base - Integer.rotateLeft(diff, base & 0x1f);
		int combined = mixed - seed + (rotated & 0x329 ^ (rotated | value));
		int branch = 3 & ((combined | value) ^ combined & 0x1c3);
		if (branch != 0) {
			mixed ^= branch != 1 ? branch != 2 ? mixed * mixed : mixed - value - (mixed - seed) : diff ^ combined ^ (diff + mixed) * 181;
		} else {
			combined += (seed + mixed) * 237;
		}
		int result = combined - (Integer.rotateRight(combined, diff & 0x1f) ^ ((diff | combined) ^ diff & 0x32c));
		return Integer.rotateLeft(diff, 8) - result ^ mixed;
	}

	/**
	 * Maps each character to a printable character in [32..95].
	 */
	public String encodeString(String s) {
		// Reads the first 64 characters in order and emits one printable character per input
		// character.
		int state = seed;
		int reversed = Integer.reverse(state);
		int acc = 969175810;
		int mix = reversed ^ 0x39c47302;
		if (s == null) {
			s = "";
		}
		int len = Math.min(s.length(), 64);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len; i++) {
			char ch = s.charAt(i);
			acc = acc + ((mix | mix) ^ mix & 0x361 ^ mix + state) + (Integer.highestOneBit(mix) ^ state);
			int t = mix ^ (acc << (ch & 0x1f)) - ((seed | mix) ^ mix & 0x266);
			int u = state ^ (acc + acc >= state ? Integer.rotateLeft(acc, t & 0x1f) : Integer.lowestOneBit(t));
			int branch = acc + t & 3;
			if (branch != 0) {
				if (branch != 1) {
					t ^= t - acc;
				} else {
					u ^= seed ^ acc;
				}
			} else {
				int shift = u & 0x1f;
				acc -= (acc >>> shift) - (t >>> shift);
			}
			mix = t ^ seed;
			state = u ^ Integer.lowestOneBit(u);
			// Same mapping as transformString: the low 6 bits plus 32 give a character from ' ' to
			// '_'.
			sb.append((char) (((Integer.rotateLeft(acc, 6) ^ state ^ mix) & 0x3f) + 32));
		}
		return sb.toString();
	}

	/**
	 * Maps each character of the reversed string to a printable character in
	 * [32..95].
	 */
	public String encodeReversed(String s) {
		// Like encodeString but reads the first 64 characters backwards, so output position 0
		// comes from input index len - 1.
		int state = seed;
		int reversed = Integer.reverse(state);
		int acc = 969176287;
		int mix = reversed ^ 0x39c474df;
		if (s == null) {
			s = "";
		}
		int len = Math.min(s.length(), 64);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len; i++) {
			// The character only enters through the rotation amount, and only its low 5 bits
			// count, so characters that agree in those bits, such as 'A' and 'a', rotate mix by
			// the same amount.
			mix = Integer.rotateLeft(mix, s.charAt(len - 1 - i) & 0x1f) ^ mix * state;
			state ^= seed ^ state ^ (Integer.reverseBytes(acc) ^ state);
			acc ^= state >>> (state & 0x1f) ^ state - seed;
			Integer.reverse(acc);
			for (int round = 0; round < 4; round++) {
				state = mix + acc + Integer.rotateLeft(acc, seed & 0x1f);
			}
			sb.append((char) (((Integer.rotateLeft(acc, 24) ^ state ^ mix) & 0x3f) + 32));
		}
		return sb.toString();
	}

	/**
	 * Hash that depends on the key and the string length, not on its characters.
	 */
	public int hashText(String s, int key) {
		// With an empty or null string the loop does not run and the result comes only from key
		// and seed.
		int state = key ^ seed;
		int reversed = Integer.reverse(state);
		int acc = 969176552;
		int mix = reversed ^ 0x39c475e8;
		if (s == null) {
			s = "";
		}
		int len = Math.min(s.length(), 64);
		for (int i = 0; i < len; i++) {
			s.charAt(len - 1 - i);
			state = seed + mix;
			if ((Integer.lowestOneBit(state) ^ state) > 8) {
				acc ^= seed + acc;
			} else {
				mix += acc + state;
			}
			mix ^= ((mix | mix) ^ mix & 0x321) + acc * acc;
		}
		// Addition binds tighter than XOR, so the result is (rotateLeft(acc, 27) + mix) ^ state.
		return Integer.rotateLeft(acc, 27) + mix ^ state;
	}

	/**
	 * Returns one byte per input byte, at most 32, with key XORed into seed to start the chain;
	 * each input byte feeds mix before the branch is chosen.
	 */
	public byte[] maskBytes(byte[] data, int key) {
		int state = key ^ seed;
		int reversed = Integer.reverse(state);
		int acc = 969176568;
		int mix = reversed ^ 0x39c475f8;
		int i = 0;
		int len;
		if (data == null) {
			len = 0;
		} else {
			len = Math.min(data.length, 32);
		}
		byte[] out = new byte[len];
		for (; i < len; i++) {
			byte value = data[i];
			int t = acc ^ ((state + mix) * 383 ^ Integer.rotateRight(state, acc & 0x1f));
			state -= (state | seed) ^ state & 0x3cc;
			mix ^= (t + seed) * 717 + (mix + value);
			// The branch comes from the low two bits of mix after rotation by seed, so it is in
			// 0..3 and changes from byte to byte as mix changes.
			int branch = Integer.rotateRight(mix, seed & 0x1f) & 3;
			if (branch != 0) {
				if (branch != 1) {
					if (branch != 2) {
						if (branch != 3) {
							state -= (Integer.bitCount(t) ^ state) - (value + state) * 505;
						} else {
							t ^= ((state | mix) ^ state & 0x253) - (t + state) * 233;
						}
					} else {
						state -= Integer.reverseBytes(seed) ^ mix;
					}
				} else {
					mix += (value | mix) ^ mix & 0xe9;
				}
			} else {
				mix = (mix + value) * 349 ^ mix >> (state & 0x1f);
			}
			acc = t * state ^ mix + t;
			out[i] = (byte) (Integer.rotateLeft(acc, 19) - mix ^ state);
		}
		return out;
	}

	/**
	 * Returns one int per input value, at most 32, each output depending on the values up to its
	 * index through the carried registers.
	 */
	public int[] diffuseInts(int[] values) {
		int state = seed;
		int bits = Integer.bitCount(state);
		int acc = 969176361;
		int mix = bits ^ 0x39c47529;
		int len;
		if (values == null) {
			len = 0;
		} else {
			len = Math.min(values.length, 32);
		}
		int[] out = new int[len];
		for (int i = 0; i < len; i++) {
			int[] steps = new int[2];
			int t = acc ^ (values[i] ^ mix) + (mix + mix);
			int u = (state ^ ((state | state) ^ state & 0x207)) + t * t;
			acc = t - ((mix + u) * 115 + (u ^ seed));
			state = u ^ acc - seed + (seed + mix) * 509;
			steps[0] = acc - state;
			steps[1] = mix - acc;
			for (int j = 0; j < 2; j++) {
				acc -= Integer.bitCount(seed) ^ acc ^ (steps[j] ^ mix);
			}
			// Addition binds tighter than XOR, so the output is (rotateLeft(acc, 14) + mix) ^
			// state.
			out[i] = Integer.rotateLeft(acc, 14) + mix ^ state;
		}
		return out;
	}

	/**
	 * Mixes the value after first passing it through {@link MixingCodec}.
	 */
	public int chainedMix(int value) {
		// A new MixingCodec is created on each call, and its result for value, not value itself,
		// seeds state; value itself is not used after this line.
		int chained = new MixingCodec().mixScalar(value);
		int state = seed ^ chained;
		int bits = Integer.bitCount(state);
		int acc = 969175903;
		int mix = bits ^ 0x39c4735f;
		for (int round = 0; round < 3; round++) {
			acc += seed * state + (mix - state);
			mix = mix + state + (Integer.highestOneBit(state) ^ acc);
		}
		int t = (mix >>> (acc & 0x1f)) + (Integer.bitCount(seed) ^ state);
		for (int round = 0; round < 3; round++) {
			acc -= Integer.reverse(t) ^ t;
			state ^= acc ^ state;
		}
		int u = state - ((Integer.bitCount(seed) ^ t) + (Integer.bitCount(chained) ^ state));
		int product = (acc + acc * u) * t;
		int result = (seed + product) * 611 - (Integer.reverseBytes(chained) ^ u);
		// Combines the product, the scaled result and t by XOR into the returned int.
		return Integer.rotateLeft(product, 6) ^ result ^ t;
	}

	/**
	 * Maps one int to one int using seed; the three rounds update mix or state depending on
	 * whether XORing acc with the round number changes it.
	 */
	public int scrambleInt(int value) {
		int state = seed ^ value;
		Integer.reverse(state);
		int acc = (state >> (seed & 0x1f)) - (value + state) * 747;
		Integer.bitCount(0);
		int mix = Integer.lowestOneBit(acc) ^ state;
		for (int round = 2; round >= 0; round--) {
			if ((acc ^ round) != acc) {
				mix += (seed + acc) * 773 ^ acc + seed;
			} else {
				state ^= Integer.lowestOneBit(state) ^ acc;
			}
		}
		int t = state ^ (Integer.reverse(state) ^ state);
		int u = acc ^ acc >>> (seed & 0x1f);
		int v = t - ((t >> (mix & 0x1f)) - Integer.rotateLeft(u, u & 0x1f));
		return Integer.rotateLeft(mix, 3) ^ v ^ u;
	}

	/**
	 * Splits the string, in order, into chunks at hash-determined positions.
	 */
	public String[] splitChunksForward(String s) {
		// Reads the first 64 characters in order and returns the chunks as an array whose
		// concatenation is the capped input.
		int state = seed;
		int reversed = Integer.reverse(state);
		int acc = 969175720;
		int mix = reversed ^ 0x39c472a8;
		if (s == null) {
			s = "";
		}
		int len = Math.min(s.length(), 64);
		List<String> out = new ArrayList<>();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len; i++) {
			char ch = s.charAt(i);
			mix ^= Integer.rotateRight(mix, seed & 0x1f);
			int t = ((acc | state) ^ acc & 0x8f) - (acc ^ mix);
			int u = (state | t) ^ t & 0x274;
			int branch = u - u & 3;
			if (branch != 0) {
				if (branch != 1) {
					u = Integer.rotateRight(u, seed & 0x1f);
				} else {
					mix += (Integer.bitCount(seed) ^ u) - ((u | t) ^ u & 0x1bc);
				}
			} else {
				t -= (t + ch) * 475 - (seed + u) * 449;
			}
			state = u ^ (u + ch) * 793 - (t << (ch & 0x1f));
			for (int round = 0; round < 2; round++) {
				if ((seed + mix) * 747 != state) {
					t = (mix | mix) ^ mix & 0x33e;
				} else {
					mix += mix * state;
				}
			}
			acc = t - (Integer.rotateRight(t, seed & 0x1f) + (mix ^ ch));
			sb = sb.append(ch);
			// Masking with 5 tests bits 0 and 2 together, so a cut needs both bits to be zero; the
			// leftover chunk is flushed after the loop.
			if (((Integer.rotateLeft(acc, 13) ^ state ^ mix) & 5) == 0) {
				out.add(sb.toString());
				sb = new StringBuilder();
			}
		}
		if (sb.length() > 0) {
			out.add(sb.toString());
		}
		return out.toArray(new String[out.size()]);
	}

	/**
	 * Each element is folded into the running long by subtraction and out[i] is the total after
	 * element i, so out[i-1] - out[i] gives element i's packed value.
	 */
	public long[] foldPairsToLongs(int[] values) {
		int state = seed;
		int acc = 0x39c4751f ^ Integer.bitCount(state);
		int len;
		if (values == null) {
			len = 0;
		} else {
			len = Math.min(values.length, 32);
		}
		long[] out = new long[len];
		long fold = 0L;
		for (int i = 0; i < len; i++) {
			int[] steps = new int[2];
			int t = values[i] ^ state ^ seed * state;
			steps[0] = Integer.bitCount(state) ^ state;
			steps[1] = (seed | t) ^ t & 0x46;
			for (int j = 0; j < 2; j++) {
				state ^= t * t + (Integer.lowestOneBit(steps[j]) ^ t);
			}
			acc += Integer.rotateRight(acc, state & 0x1f);
			int u = t + (t + t) * 31;
			// The high half is rotateLeft(u, 30) + acc, then XORed with state, and the low half is
			// u masked to unsigned.
			fold -= (long) (Integer.rotateLeft(u, 30) + acc ^ state) << 32 ^ u & 0xffffffffL;
			out[i] = fold;
		}
		return out;
	}
}
