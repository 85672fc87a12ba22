/*
 * Derives deterministic mixed values from strings, byte arrays, int, long and double arrays, a
 * matrix, string maps and int pairs. Each method starts from the public seed and a method-specific
 * constant, and runs local state, mix and acc registers across its input. The output comes from
 * those registers, sometimes followed by a sort, a gcd or a grouping step. Array inputs other than
 * the matrix are read up to 32 elements, strings up to 64 characters, and maps in full. No method
 * assigns seed, and the methods share no other state, so they may be called in any order and
 * repeat their results for the same seed and arguments.
 */
package app.hash62;

import app.hash66.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MixHasher4 {
	/**
	 * Public and mutable. Every method copies it into its registers at the start of each call and
	 * none writes it, so changing it between calls changes every later result.
	 */
	public int seed = 300191;
	/**
	 * Assigned once, in the no-argument constructor.
	 */
	public final long baseKey;

	public MixHasher4() {
		baseKey = 764038271L;
	}

	/**
	 * Counts the first 32 tokens under keys made of the trimmed token plus a hex suffix in 0..1f
	 * taken from the running registers. Equal tokens at different positions therefore merge only
	 * when their suffixes agree. The LinkedHashMap keeps keys in first-insertion order, and a null
	 * or empty array gives an empty map.
	 */
	public Map<String, Integer> countTokens(String[] tokens) {
		int state = seed;
		int bitCount = Integer.bitCount(state);
		int mix = 764038497;
		int acc = bitCount ^ 0x2d8a4d61;
		int len = tokens == null ? 0 : Math.min(tokens.length, 32);
		Map<String, Integer> counts = new LinkedHashMap<>();
		for (int n = 0; n < len; n++) {
			String token = tokens[n];
			int hash = token == null ? 0 : token.hashCode();
			// Java precedence shapes most expressions in this class: + and - bind before shifts,
			// shifts before &, & before ^, and ^ before |.
			acc ^= seed + acc + Integer.rotateLeft(acc, acc & 0x1f);
			int next = mix + (mix ^ state);
			state ^= (acc | next) ^ acc & 0x1ca;
			mix = next ^ next * acc - (Integer.reverseBytes(seed) ^ acc);
			for (int k = 0; k < 2; k++) {
				acc += acc * hash;
				state += state ^ acc;
			}
			for (int remaining = 1; remaining >= 0; remaining--) {
				if (Integer.rotateLeft(mix, state & 0x1f) == remaining) {
					state = acc - mix;
				} else {
					state ^= Integer.rotateLeft(acc, mix & 0x1f);
				}
			}
			String raw = tokens[n];
			String key = (raw == null ? "" : raw.trim())
					+ Integer.toHexString((Integer.rotateLeft(mix, 28) + acc ^ state) & 0x1f);
			// Get-then-put increments the count: a new key starts at 1, and a key already counted
			// twice becomes 3.
			Integer seen = counts.get(key);
			int count = 1;
			if (seen != null)
				count = 1 + seen.intValue();
			counts.put(key, count);
		}
		return counts;
	}

	/**
	 * Spreads weight over three buckets. For each character of the first 64, read from the last
	 * one backwards, exactly one bucket gains 1..4. For n characters the three totals sum to
	 * between n and 4n, and null or empty input returns {0, 0, 0}.
	 */
	public int[] bucketWeights(String payload) {
		int state = seed;
		int bitCount = Integer.bitCount(state);
		int mix = 764039070;
		int acc = bitCount ^ 0x2d8a4f9e;
		String p = payload == null ? "" : payload;
		int max = Math.min(p.length(), 64);
		int[] out = new int[3];
		for (int n = 0; n < max; n++) {
			// charAt(max - 1 - n) walks the truncated prefix backwards. For "abc" the order is c,
			// b, a, and a 100-character string starts at index 63, not 99.
			char ch = p.charAt(max - 1 - n);
			int temp = state - (Integer.bitCount(seed) ^ mix);
			for (int k = 0; k < 3; k++) {
				int step;
				if (Integer.rotateRight(acc, k & 0x1f) <= 31) {
					temp = Integer.bitCount(temp) ^ acc;
					step = Integer.reverseBytes(seed) ^ mix;
				} else {
					step = acc * acc + (temp - k);
				}
				temp += step;
			}
			mix ^= Integer.rotateRight(mix, acc & 0x1f) ^ Integer.rotateLeft(mix, ch & 0x1f);
			for (int k = 0; k < 4; k++) {
				if (((mix | acc) ^ mix & 0x2cd) != mix) {
					mix -= Integer.lowestOneBit(ch) ^ acc;
				} else {
					temp -= temp ^ acc ^ seed * mix;
				}
			}
			acc = seed * mix - (Integer.bitCount(ch) ^ mix);
			state = temp + Integer.rotateLeft(temp, acc & 0x1f);
			// Clearing the sign bit keeps the % 3 result in 0..2, because Java's % of a negative
			// int is negative. The weight is (acc & 3) + 1, so an acc ending in binary 10 adds 3.
			out[((Integer.rotateLeft(mix, 16) ^ state ^ acc) & 0x7fffffff) % 3] += (acc & 3) + 1;
		}
		return out;
	}

	/**
	 * Scales each of the first 32 values by an integer factor in 1..128 divided by |acc| + 1,
	 * where acc evolves with the bits of earlier values. The output has min(length, 32) slots, and
	 * null input gives an empty array.
	 */
	public double[] scaleDoubles(double[] values) {
		int state = seed;
		int bitCount = Integer.bitCount(state);
		int mix = 764038666;
		int acc = bitCount ^ 0x2d8a4e0a;
		int len = values == null ? 0 : Math.min(values.length, 32);
		double[] out = new double[len];
		for (int n = 0; n < len; n++) {
			// The int cast keeps only the low 32 bits of the IEEE pattern. Values that differ only
			// in the upper word, such as 1.0 and 2.0, both feed 0 into the registers.
			int bits = (int) Double.doubleToLongBits(values[n]);
			// The mode takes two bits: 0 and 1 have their own branches, and 2 and 3 share the else
			// branch.
			int mode = Integer.rotateRight(mix, state & 0x1f) & 3;
			if (mode == 0) {
				mix -= acc * mix ^ (mix ^ mix);
			} else if (mode == 1) {
				acc -= mix;
			} else {
				state += (state + bits) * 49;
			}
			int shifted = state << (mix & 0x1f);
			state = shifted ^ ((shifted | bits) ^ shifted & 0x150);
			acc = acc + ((acc ^ mix) - acc * bits) ^ ((bits + mix) * 203 ^ (Integer.reverseBytes(bits) ^ mix));
			// The factor lies in 1..128 and the divisor is at least 1, so zero stays zero and NaN
			// or infinity carry through. Converting acc to double before Math.abs avoids the int
			// case where abs(Integer.MIN_VALUE) is still negative.
			out[n] = values[n] * (((Integer.rotateLeft(mix, 18) - acc ^ state) & 0x7f) + 1.0)
					/ (Math.abs((double) acc) + 1.0);
		}
		return out;
	}

	/**
	 * Cuts the first 64 characters, read backwards, into chunks. A chunk closes after a character
	 * whenever bits 0 and 2 of the test value are both clear, and any remainder is added at the
	 * end. Joining the parts gives the reversed prefix: "abc" yields ["cb", "a"] or ["cba"], among
	 * other splits. Null or empty input yields an empty list.
	 */
	public List<String> splitChunks(String payload) {
		int state = seed;
		int bitCount = Integer.bitCount(state);
		int mix = 764039249;
		int acc = bitCount ^ 0x2d8a5051;
		String p = payload == null ? "" : payload;
		int max = Math.min(p.length(), 64);
		List<String> parts = new ArrayList<>();
		StringBuilder cur = new StringBuilder();
		for (int n = 0; n < max; n++) {
			char ch = p.charAt(max - 1 - n);
			int temp = state - (state + state) * 919;
			state = temp + ((acc | mix) ^ acc & 0xf ^ temp - temp);
			mix ^= mix + acc;
			for (int k = 0; k < 4; k++) {
				acc -= mix ^ ch;
				mix -= seed + state;
			}
			cur.append(ch);
			// Mask 5 tests bits 0 and 2 together, so a test value of 2 (binary 010) closes a chunk
			// but 1 or 4 does not.
			if (((Integer.rotateLeft(mix, 8) + acc ^ state) & 5) == 0) {
				parts.add(cur.toString());
				cur = new StringBuilder();
			}
		}
		// No part is ever empty: a chunk is emitted only right after an append, and this leftover
		// is added only if it holds characters.
		if (cur.length() > 0)
			parts.add(cur.toString());
		return parts;
	}

	/**
	 * Folds the first 64 characters, last one first, into an int that starts from salt ^ seed.
	 * With a null or empty payload the loop is skipped, and the result depends only on salt and
	 * seed.
	 */
	public int hashString(String payload, int salt) {
		int hash = salt ^ seed;
		int reverse = Integer.reverse(hash);
		int mix = 764039149;
		int acc = reverse ^ 0x2d8a4fed;
		String p = payload == null ? "" : payload;
		int max = Math.min(p.length(), 64);
		for (int n = 0; n < max; n++) {
			char ch = p.charAt(max - 1 - n);
			int t = mix ^ acc << (ch & 0x1f);
			int u = hash + (ch + t);
			hash = u + (t + u);
			mix = (acc >> (t & 0x1f)) + ((hash + hash) * 857 + seed * acc);
			for (int k = 0; k < 4; k++) {
				acc -= mix - hash ^ hash >> (acc & 0x1f);
				hash ^= hash >>> (mix & 0x1f);
			}
		}
		// Parsed as (rotateLeft(mix, 20) - acc) ^ hash. The same final shape recurs below with
		// other rotation counts.
		return Integer.rotateLeft(mix, 20) - acc ^ hash;
	}

	/**
	 * Produces one byte for each of the first 32 input bytes. Earlier bytes reach later outputs
	 * through hash and mix, both of which are updated from b on every step.
	 */
	public byte[] mixBytes(byte[] data, int salt) {
		int hash = salt ^ seed;
		int reverseBytes = Integer.reverseBytes(hash);
		int mix = 764038989;
		int acc = reverseBytes ^ 0x2d8a4f4d;
		int len = data == null ? 0 : Math.min(data.length, 32);
		byte[] out = new byte[len];
		for (int n = 0; n < len; n++) {
			int[] lanes = new int[3];
			// The byte is sign-extended in int arithmetic, so 0xFF enters as -1, while b & 0x1f
			// still gives 0..31 (31 for -1).
			byte b = data[n];
			int t = hash ^ ((acc | acc) ^ acc & 0x362);
			lanes[0] = t * mix;
			// & binds tighter than ^, so this is (acc | b) ^ (acc & 0x14d).
			lanes[1] = (acc | b) ^ acc & 0x14d;
			lanes[2] = (acc | mix) ^ acc & 0xbd;
			for (int k = 0; k < 3; k++) {
				t += Integer.rotateLeft(t, lanes[k] & 0x1f);
			}
			int shift = b & 0x1f;
			int u = t - (acc * b + (mix << shift));
			mix -= Integer.rotateRight(mix, shift);
			hash = u ^ (acc >> (seed & 0x1f)) + ((u | mix) ^ u & 0x16e);
			// The narrowing cast keeps only the low 8 bits of the mixed int.
			out[n] = (byte) (Integer.rotateLeft(mix, 6) - acc ^ hash);
		}
		return out;
	}

	/**
	 * Maps each of the first 32 inputs to a mixed int, then sorts those mixed values, so the
	 * result holds derived values in order rather than the inputs. For mixed values {5, -2, 9},
	 * ascending gives {-2, 5, 9} and descending gives {9, 5, -2}.
	 */
	public int[] selectionSortInts(int[] values, boolean descending) {
		int state = seed;
		int bitCount = Integer.bitCount(state);
		int mix = 764038484;
		int acc = bitCount ^ 0x2d8a4d54;
		int len = values == null ? 0 : Math.min(values.length, 32);
		int[] out = new int[len];
		for (int n = 0; n < len; n++) {
			int x = values[n];
			int t = acc - (acc - mix + ((state | mix) ^ state & 0x129));
			mix -= mix - state - (mix + t) * 221;
			int shift = state & 0x1f;
			for (int k = 0; k < 3; k++) {
				mix ^= mix * state - (Integer.lowestOneBit(mix) ^ state);
			}
			int u = t + (x * mix ^ mix - seed) ^ Integer.rotateRight(state, shift) - (Integer.lowestOneBit(mix) ^ state);
			acc = u + u;
			out[n] = Integer.rotateLeft(mix, 20) - acc ^ state;
		}
		// selection sort
		for (int i = 0; i < len; i++) {
			// Each pass finds the extreme of out[i..len-1] and swaps it into slot i. When best ==
			// i, the swap leaves the array unchanged.
			int best = i;
			for (int j = i + 1; j < len; j++) {
				// The strict comparison keeps the first of several tied extremes as best.
				if (descending ? out[j] > out[best] : out[j] < out[best])
					best = j;
			}
			int tmp = out[i];
			out[i] = out[best];
			out[best] = tmp;
		}
		return out;
	}

	/**
	 * Mixes each of the first 32 ints into one output. The registers carry from element to
	 * element, so reordering the input changes every later output.
	 */
	public int[] mixInts(int[] values) {
		int state = seed;
		int bitCount = Integer.bitCount(state);
		int mix = 764038663;
		int acc = bitCount ^ 0x2d8a4e07;
		int len = values == null ? 0 : Math.min(values.length, 32);
		int[] out = new int[len];
		for (int n = 0; n < len; n++) {
			int x = values[n];
			int t = mix + ((state << (acc & 0x1f)) - Integer.rotateLeft(acc, state & 0x1f));
			int u = acc + t * x;
			// Because t | t is t, the left side is t with the bits of 0x2af cleared, and that
			// masked t is compared with state.
			if (((t | t) ^ t & 0x2af) != state) {
				state -= u + state;
				acc = u - ((u ^ x) - x * state);
			} else {
				acc = u + ((t >>> (u & 0x1f)) - Integer.rotateRight(state, x & 0x1f));
			}
			mix = t ^ (acc >> (seed & 0x1f) ^ t * state);
			out[n] = Integer.rotateLeft(mix, 17) - acc ^ state;
		}
		return out;
	}

	/**
	 * Emits one printable character per input character, reading the first 64 backwards. Output
	 * length is min(length, 64), and a null payload gives "".
	 */
	public String encodeString(String payload) {
		int state = seed;
		int reverseBytes = Integer.reverseBytes(state);
		int mix = 764038277;
		int acc = reverseBytes ^ 0x2d8a4c85;
		String p = payload == null ? "" : payload;
		int max = Math.min(p.length(), 64);
		StringBuilder sb = new StringBuilder();
		for (int n = 0; n < max; n++) {
			char ch = p.charAt(max - 1 - n);
			mix -= state + acc;
			int rotated = Integer.rotateLeft(acc, mix & 0x1f);
			int t = rotated - (state * ch ^ rotated + ch);
			for (int k = 0; k < 2; k++) {
				if (Integer.rotateRight(state, t & 0x1f) >= mix) {
					state ^= Integer.highestOneBit(ch) ^ t;
				} else {
					state += (Integer.highestOneBit(mix) ^ state) + (t - seed);
				}
			}
			state = t - ch;
			acc = seed ^ state;
			// The low six bits give 0..63, and adding 32 maps them onto characters 32..95: 0
			// becomes ' ' and 63 becomes '_'.
			sb.append((char) (((Integer.rotateLeft(mix, 8) + acc ^ state) & 0x3f) + 32));
		}
		return sb.toString();
	}

	/**
	 * Mixes one int with seed through three lane-driven rounds and three conditional rounds. The
	 * test in each conditional round is recomputed from the values updated by the round before.
	 */
	public int mixInt(int value) {
		int[] lanes = new int[3];
		int mixed = seed ^ value;
		int bits = Integer.bitCount(mixed) ^ 0x2d8a4d68;
		int acc = 0x2d8a4d68 ^ (Integer.rotateRight(mixed, seed & 0x1f) ^ seed * mixed);
		lanes[0] = (acc + acc) * 615;
		lanes[1] = Integer.bitCount(mixed) ^ acc;
		lanes[2] = (mixed + bits) * 985;
		for (int k = 0; k < 3; k++) {
			// The shift is unsigned and uses lanes[k] & 0x1f. A count of 0 adds acc itself,
			// doubling it modulo 2^32.
			acc += acc >>> (lanes[k] & 0x1f);
		}
		int t = mixed ^ ((seed | acc) ^ acc & 0x1ed ^ (acc ^ mixed));
		int result = t ^ bits + t + (acc - value);
		for (int k = 0; k < 3; k++) {
			if ((Integer.reverse(acc) ^ result) != acc) {
				acc += bits ^ result;
			} else {
				result -= (bits | acc) ^ bits & 0x2a9;
			}
		}
		// + binds tighter than ^, so this is result ^ (rotateLeft(acc, 12) + bits).
		return result ^ Integer.rotateLeft(acc, 12) + bits;
	}

	/**
	 * Returns min(length, 32) longs, each the XOR of all packed values produced up to that
	 * position. So out[n] ^ out[n - 1] recovers the n-th packed value.
	 */
	public long[] mixToLongs(int[] values) {
		int state = seed;
		int reverseBytes = Integer.reverseBytes(state);
		int mix = 764039159;
		int acc = reverseBytes ^ 0x2d8a4ff7;
		int len = values == null ? 0 : Math.min(values.length, 32);
		long[] out = new long[len];
		long running = 0L;
		for (int n = 0; n < len; n++) {
			int x = values[n];
			int t = state ^ Integer.rotateLeft(acc, acc & 0x1f) ^ mix + mix;
			int u = mix - (t + mix);
			int v = u - (acc + u) * 617;
			mix = v + (((acc | v) ^ acc & 0xcc) + acc);
			state = t & 0x22e ^ (seed | t);
			// The high word is the mixed int shifted left by 32, and the low word is mix masked to
			// 32 bits. Without the mask a negative mix would sign-extend over the upper word: mix
			// = -1 contributes 0x00000000ffffffff, not -1L.
			running ^= (long) (Integer.rotateLeft(mix, 30) - acc ^ state) << 32 ^ mix & 0xffffffffL;
			out[n] = running;
		}
		return out;
	}

	/**
	 * Folds up to 16 rows of up to 16 columns into one long. Null rows are skipped, and ragged
	 * rows are read only to their own length, so a null or empty matrix returns a value fixed by
	 * seed.
	 */
	public long hashMatrix(int[][] matrix) {
		int state = seed;
		int reverse = Integer.reverse(state);
		int mix = 764038299;
		int acc = reverse ^ 0x2d8a4c9b;
		int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
		for (int r = 0; r < rows; r++) {
			int[] row = matrix[r];
			if (row != null) {
				int cols = Math.min(row.length, 16);
				for (int c = 0; c < cols; c++) {
					// Each cell's low five bits choose the inner rotation. state is never
					// reassigned in this method, so the outer rotation is fixed by seed.
					acc = Integer.rotateLeft(Integer.rotateLeft(acc ^ acc * acc - state * state, matrix[r][c] & 0x1f),
							state & 0x1f);
					for (int k = 0; k < 1; k++) {
						if (((mix | mix) ^ mix & 0x1e) > acc) {
							acc -= acc ^ state ^ acc + state;
						} else {
							mix ^= (state + mix) * 33 ^ seed * state;
						}
					}
				}
			}
		}
		// Packs the result as mixToLongs does: the high word comes from the rotated expression and
		// the low word from mix without sign extension.
		return (long) (Integer.rotateLeft(mix, 31) - acc ^ state) << 32 ^ mix & 0xffffffffL;
	}

	/**
	 * Scans the first 32 values and returns the largest index whose derived value equals target.
	 * It returns -1 when nothing matches or the array is null or empty; a later match replaces an
	 * earlier one.
	 */
	public int lastIndexMatching(int[] values, int target) {
		int key = seed ^ target;
		Integer.bitCount(key);
		int len = values == null ? 0 : Math.min(values.length, 32);
		int mix = 764038291;
		int last = -1;
		for (int n = 0; n < len; n++) {
			int[] lanes = new int[4];
			int shift = values[n] & 0x1f;
			key ^= Integer.rotateLeft(mix, shift);
			int product = mix * key;
			// state is reset to seed for each element, so only key and mix carry between elements.
			int state = seed;
			lanes[0] = product ^ state;
			lanes[1] = product;
			lanes[2] = Integer.reverseBytes(state) ^ mix;
			lanes[3] = seed ^ key;
			for (int k = 0; k < 4; k++) {
				mix = lanes[k] + key;
			}
			int rotated = Integer.rotateRight(key, shift);
			int productShift = product & 0x1f;
			mix -= rotated - Integer.rotateRight(mix, productShift);
			for (int k = 0; k < 4; k++) {
				if ((Integer.reverseBytes(product) ^ product) != key) {
					mix += (seed | key) ^ key & 0x39 ^ Integer.rotateLeft(product, shift);
				} else {
					key = Integer.rotateRight(key, productShift);
				}
			}
			// Parsed as (rotateLeft(mix, 31) + product) ^ key and compared for exact equality with
			// target.
			if ((Integer.rotateLeft(mix, 31) + product ^ key) == target)
				last = n;
		}
		return last;
	}

	/**
	 * Returns the largest index among the first 32 whose derived value equals target (an equality
	 * test, not an ordering test), or -1 when none does.
	 */
	public int lastIndexAbove(int[] values, int target) {
		int key = seed ^ target;
		int reverse = Integer.reverse(key);
		int mix = 764039116;
		int acc = reverse ^ 0x2d8a4fcc;
		int len = values == null ? 0 : Math.min(values.length, 32);
		int last = -1;
		for (int n = 0; n < len; n++) {
			int x = values[n];
			int state = seed;
			int t = acc - (key ^ state);
			key--;
			int u = key ^ mix - 1;
			acc = t - ((u ^ x) + ((state | t) ^ t & 0x2a9)) ^ ((mix | x) ^ mix & 0x338) + (u - u);
			key = u ^ mix - x;
			if ((Integer.bitCount(key) ^ key) > x) {
				key -= Integer.rotateLeft(acc, x & 0x1f) - (mix - acc);
				mix += Integer.reverseBytes(mix) ^ key;
			} else {
				acc -= (x ^ key) + mix * acc;
			}
			if ((Integer.rotateLeft(mix, 8) - acc ^ key) == target)
				last = n;
		}
		return last;
	}

	/**
	 * Copies the entries into a new insertion-ordered map with rewritten keys: prefix, then
	 * String.valueOf(key), then a hex tag from the registers. Values pass through String.valueOf.
	 * A null key becomes "null", a null prefix acts as "", and a null src gives an empty map.
	 */
	public Map<String, String> rekeyMap(Map<String, String> src, String prefix) {
		int state = seed;
		int bitCount = Integer.bitCount(state);
		int mix = 764038420;
		int acc = bitCount ^ 0x2d8a4d14;
		Map<String, String> mx = new LinkedHashMap<>();
		if (src == null)
			return mx;
		String p = prefix == null ? "" : prefix;
		for (Map.Entry<String, String> e : src.entrySet()) {
			// The registers evolve in src's iteration order, so the same entries in another order
			// receive different tags.
			String k = String.valueOf(e.getKey());
			int keyHash = k.hashCode();
			int t = acc ^ (state >> (mix & 0x1f) ^ Integer.rotateLeft(mix, keyHash & 0x1f));
			mix += state + state + (state ^ mix);
			int u = state + (((t | state) ^ t & 0x16a) + (Integer.bitCount(t) ^ t));
			int rounds = 4;
			// The do-while runs exactly four times, with rounds taking the values 4, 3, 2 and 1.
			do {
				if (Integer.rotateRight(t, rounds & 0x1f) != u) {
					mix -= seed * u;
				} else {
					u -= t >> (mix & 0x1f) ^ u * u;
				}
			} while (--rounds > 0);
			state = u + (t - t + (keyHash + u) * 995);
			acc = (t | state) ^ state & 0x160;
			// toHexString prints the int as unsigned lowercase hex without leading zeros: -1 gives
			// "ffffffff" and 255 gives "ff". If two mapped keys coincide, the later put replaces
			// the earlier value.
			String mapped = p + k + Integer.toHexString(Integer.rotateLeft(mix, 12) ^ state ^ acc);
			mx.put(mapped, String.valueOf(e.getValue()));
		}
		return mx;
	}

	/**
	 * Mixes one int with seed in straight-line code plus a three-lane sum. There are no branches,
	 * so every input follows the same steps.
	 */
	public int mixSeed(int value) {
		int[] lanes = new int[3];
		int mixed = seed ^ value;
		int bits = Integer.reverseBytes(mixed) ^ 0x2d8a4e3b;
		int acc = mixed ^ bits + 764038715 + (bits ^ value);
		int shifted = 764038715 + (acc << (acc & 0x1f));
		lanes[0] = acc ^ acc;
		lanes[1] = Integer.reverseBytes(value) ^ bits;
		lanes[2] = seed * acc;
		for (int k = 0; k < 3; k++) {
			acc += lanes[k];
		}
		int t = bits * shifted ^ shifted;
		int u = t + (Integer.rotateLeft(bits, seed & 0x1f) - Integer.rotateLeft(t, acc & 0x1f));
		// Additive operators bind before ^, so the result is (rotateLeft(u, 26) + bits) ^ (acc -
		// (bits - u)).
		return Integer.rotateLeft(u, 26) + bits ^ acc - (bits - u);
	}

	/**
	 * Has the same output shape as scaleDoubles: each of the first 32 values times a factor in
	 * 1..128, divided by |acc| + 1. Each element runs a three-round loop, then four conditional
	 * rounds.
	 */
	public double[] transformDoubles(double[] src) {
		int state = seed;
		int bitCount = Integer.bitCount(state);
		int mix = 764039058;
		int acc = bitCount ^ 0x2d8a4f92;
		int len = src == null ? 0 : Math.min(src.length, 32);
		double[] out = new double[len];
		for (int i = 0; i < len; i++) {
			int bits = (int) Double.doubleToLongBits(src[i]);
			int shift;
			int rounds = 3;
			do {
				int t = state ^ (mix + mix) * 771 - acc * bits;
				shift = mix & 0x1f;
				state = t - ((t + t) * 711 + Integer.rotateRight(acc, shift));
			} while (--rounds > 0);
			int u = mix + (mix >> shift);
			acc ^= (state | state) ^ state & 0x3b1;
			state -= u >>> (bits & 0x1f) ^ seed + state;
			mix = u + acc * state;
			// remaining counts 3, 2, 1, 0, giving four rounds. Because the comparison is signed, a
			// negative test value always takes the else branch.
			for (int remaining = 3; remaining >= 0; remaining--) {
				if (((seed | acc) ^ acc & 0x164) > remaining) {
					acc = acc * state ^ state - acc;
				} else {
					acc ^= state + state - mix * mix;
				}
			}
			out[i] = src[i] * (((Integer.rotateLeft(mix, 2) - acc ^ state) & 0x7f) + 1.0)
					/ (Math.abs((double) acc) + 1.0);
		}
		return out;
	}

	/**
	 * Counts up to 32 strings under keys made of the trimmed string plus a hex suffix in 0..1f, as
	 * countTokens does, but the suffix comes from a different register path. A null entry becomes
	 * the bare suffix.
	 */
	public Map<String, Integer> countStrings(String[] arr) {
		int state = seed;
		Integer.reverse(state);
		int len = arr == null ? 0 : Math.min(arr.length, 32);
		Map<String, Integer> freq = new LinkedHashMap<>();
		int mix = 764038726;
		for (int i = 0; i < len; i++) {
			String s = arr[i];
			int h = s == null ? 0 : s.hashCode();
			for (int k = 0; k < 2; k++) {
			}
			int t = mix ^ h;
			mix += state * state;
			// The test compares mix ^ (mix & 0x203) with mix, which holds exactly when mix has
			// none of the bits of 0x203 set.
			if (((mix | mix) ^ mix & 0x203) == mix) {
				state = state - (((seed | t) ^ t & 0x346) - Integer.rotateRight(t, h & 0x1f)) - ((h | t) ^ t & 0x17f);
			} else {
				mix += (t | t) ^ t & 0x165;
			}
			String pre = (arr[i] == null) ? "" : arr[i].trim();
			String key = pre + Integer.toHexString((Integer.rotateLeft(mix, 14) ^ state ^ t) & 0x1f);
			Integer prev = freq.get(key);
			int next = 1;
			if (prev != null)
				next = 1 + prev.intValue();
			freq.put(key, next);
		}
		return freq;
	}

	/**
	 * Computes the gcd of |first| + (v & 0xff) + 1 and |second| + (u & 0xff) + 1, then XORs it
	 * with a mixed int. The + 1 makes both operands at least 1, so the loop ends and m is never
	 * zero.
	 */
	public long gcdMix(int first, int second) {
		int mixed = first ^ second ^ seed;
		int acc = Integer.reverse(mixed) ^ 0x2d8a4e4c ^ 764038732 + mixed;
		int state = seed;
		int left = mixed - state;
		int right = mixed - (left + first);
		// Parsed as (left >>> (first & 0x1f)) & 3, so mode is 0..3.
		int mode = left >>> (first & 0x1f) & 3;
		if (mode == 0) {
			right ^= first;
			int step = Integer.highestOneBit(left) ^ acc;
			right -= step;
		} else if (mode == 1) {
			left ^= right + acc + (Integer.reverseBytes(first) ^ acc);
		} else if (mode == 2) {
			int step = Integer.highestOneBit(state) ^ left ^ (Integer.reverseBytes(seed) ^ right);
			right -= step;
		} else if (mode == 3) {
			int step = right * left;
			right -= step;
		} else {
			left += left + left - ((left | right) ^ left & 0x33);
		}
		int u = left ^ right * seed;
		int v = right - ((acc + right) * 573 - (right ^ first));
		int w = (acc ^ seed + acc + (u >> (acc & 0x1f))) - ((u | v) ^ u & 0x152);
		// Widening to long before Math.abs keeps Integer.MIN_VALUE positive: |(long) -2147483648|
		// is 2147483648.
		long m = Math.abs((long) first) + (v & 0xff) + 1L;
		long n = Math.abs((long) second) + (u & 0xff) + 1L;
		// Euclid's algorithm
		while (n != 0L) {
			// Example: m = 6 and n = 10 pass through (10, 6), (6, 4), (4, 2) and (2, 0), ending
			// with m = 2.
			long r = m % n;
			m = n;
			n = r;
		}
		// The int on the right is sign-extended to long before the XOR, so a negative value flips
		// all upper 32 bits of the gcd.
		return m ^ (v ^ Integer.rotateLeft(u, 7) ^ w);
	}

	/**
	 * Folds the first 64 characters, last one first, into an int that starts from salt ^ seed.
	 * state is re-read from seed for each character, so only hash, mix and acc carry between
	 * characters.
	 */
	public int hashWithSeed(String pay, int salt) {
		int hash = salt ^ seed;
		int bitCount = Integer.bitCount(hash);
		int mix = 764038739;
		int acc = bitCount ^ 0x2d8a4e53;
		String p = pay == null ? "" : pay;
		int max = Math.min(p.length(), 64);
		for (int i = 0; i < max; i++) {
			char ch = p.charAt(max - 1 - i);
			int t = hash ^ mix + hash;
			int state = seed;
			mix -= (t + state) * 373 + (acc + acc) * 983;
			if ((state ^ t) <= 31) {
				hash = t + ((acc + mix) * 403 - mix * t);
				acc -= (hash + ch) * 927;
			} else {
				hash = t - (Integer.bitCount(acc) ^ t);
			}
			acc += (ch + acc) * 459;
			int shifted = hash << (mix & 0x1f);
			// Parsed as acc += (mix - hash) ^ shifted. None of mix, hash or shifted changes inside
			// this loop, so acc grows by four times that amount, modulo 2^32.
			for (int k = 0; k < 4; ++k)
				acc += mix - hash ^ shifted;
		}
		return Integer.rotateLeft(mix, 15) - acc ^ hash;
	}

	/**
	 * Produces one byte for each of the first 32 input bytes. salt ^ seed starts hash, and hash,
	 * mix and acc all feed forward into later bytes.
	 */
	public byte[] transformBytes(byte[] in, int salt) {
		int hash = salt ^ seed;
		int reverse = Integer.reverse(hash);
		int mix = 764038486;
		int acc = reverse ^ 0x2d8a4d56;
		int len = in == null ? 0 : Math.min(in.length, 32);
		byte[] out = new byte[len];
		for (int i = 0; i < len; i++) {
			byte b = in[i];
			int t = acc - (Integer.rotateLeft(acc, seed & 0x1f) - (hash - mix));
			int u = hash ^ (hash + hash ^ (seed + mix) * 703);
			// The comparison is signed, so a negative rotated value, 0 or 1 takes the else branch,
			// which folds u and t into mix.
			if (Integer.rotateLeft(u, t & 0x1f) > 1) {
				t -= t ^ t;
			} else {
				mix += ((u | t) ^ u & 0x27a) + (mix - mix);
			}
			int v;
			if ((mix + t) * 387 >= 25) {
				v = u + (u ^ t);
				mix ^= v << (seed & 0x1f);
			} else {
				v = u - (mix ^ mix);
			}
			int w = mix - seed;
			int z = v ^ (Integer.rotateLeft(v, b & 0x1f) ^ w);
			acc = t + (Integer.reverseBytes(mix) ^ z);
			hash = z + acc * mix;
			out[i] = (byte) (Integer.rotateLeft(mix, 5) - acc ^ hash);
		}
		return out;
	}

	/**
	 * Unlike hashString, reads the first 64 characters front to back. acc keeps its starting value
	 * for the whole loop, while hash and mix carry between characters.
	 */
	public int hashChars(String payload, int salt) {
		int hash = salt ^ seed;
		int bitCount = Integer.bitCount(hash);
		int mix = 764038572;
		int acc = bitCount ^ 0x2d8a4dac;
		String p = payload == null ? "" : payload;
		int max = Math.min(p.length(), 64);
		for (int i = 0; i < max; i++) {
			char ch = p.charAt(i);
			int t = mix + ((mix | ch) ^ mix & 0x1d5);
			for (int k = 0; k < 2; ++k) {
				t += t * acc - (acc + ch) * 255;
				hash ^= (hash ^ t) - Integer.rotateLeft(t, hash & 0x1f);
			}
			int product = acc * hash;
			int u = t + (product - (acc ^ t));
			mix = u ^ ((ch | u) ^ u & 0x16a) + product;
		}
		return Integer.rotateLeft(mix, 28) ^ hash ^ acc;
	}

	/**
	 * Has the same scaling shape as scaleDoubles, with a four-way switch on two bits of (acc |
	 * bits) ^ (acc & 0x196). A value of 3 reaches the default branch.
	 */
	public double[] scaleByBits(double[] src) {
		int state = seed;
		int bitCount = Integer.bitCount(state);
		int mix = 764038804;
		int acc = bitCount ^ 0x2d8a4e94;
		int len = src == null ? 0 : Math.min(src.length, 32);
		double[] out = new double[len];
		for (int i = 0; i < len; i++) {
			int bits = (int) Double.doubleToLongBits(src[i]);
			int shift = bits & 0x1f;
			// state ^ state is 0, so this subtracts mix, rotated by the low five bits of the
			// value's bits, from state.
			state = state + (state ^ state) - Integer.rotateLeft(mix, shift);
			acc += Integer.rotateLeft(acc, seed & 0x1f) - seed * state;
			int step;
			switch (((acc | bits) ^ acc & 0x196) & 3) {
				case 0:
					step = Integer.lowestOneBit(bits) ^ state;
					mix -= step;
					break;
				case 1:
					mix += Integer.reverse(state) ^ state;
					break;
				case 2:
					acc += Integer.rotateLeft(state, shift);
					break;
				default:
					step = Integer.highestOneBit(acc) ^ mix;
					mix -= step;
					break;
			}
			mix -= (acc | mix) ^ acc & 0xf0 ^ ((seed | state) ^ state & 0x399);
			out[i] = src[i] * (((Integer.rotateLeft(mix, 9) - acc ^ state) & 0x7f) + 1.0)
					/ (Math.abs((double) acc) + 1.0);
		}
		return out;
	}

	/**
	 * Builds min(length, 64) characters, each in 32..95: the low six bits of the mixed value plus
	 * 32. A null payload gives "".
	 */
	public String scrambleString(String payload) {
		int state = seed;
		int mix = 0x2d8a4cb0 ^ Integer.bitCount(state);
		String p = payload == null ? "" : payload;
		int max = Math.min(p.length(), 64);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < max; i++) {
			p.charAt(max - 1 - i);
			int t = seed + state;
			int u = mix + mix * t;
			for (int k = 0; k < 3; k++) {
				if (Integer.rotateLeft(u, state & 0x1f) <= state) {
					t += state << (seed & 0x1f);
				} else {
					u ^= ((state | state) ^ state & 0x2ab) + ((seed | t) ^ t & 0x15b);
				}
			}
			state ^= t ^ u;
			mix = u - (u + state - (u - u));
			sb.append((char) (((Integer.rotateLeft(t ^ ((state | t) ^ state & 0x157), 23) ^ state ^ mix) & 0x3f) + 32));
		}
		return sb.toString();
	}

	/**
	 * The do-while runs twice (k = 2, then 1), each time subtracting the same constant plus value
	 * from mixed. Two products of the result then combine into the return value.
	 */
	public int mixValue(int value) {
		int mixed = seed ^ value;
		int acc = Integer.bitCount(mixed) ^ 0x2d8a500e;
		int k = 2;
		do {
			mixed -= 764039182 + value;
			acc += (acc + k) * 733;
		} while (--k > 0);
		int x = value * mixed ^ acc * acc;
		int y = mixed ^ (x + x) * 151;
		// & binds tighter than ^, so the rotated term is (x | y) ^ (x & 0x76).
		return x ^ (y ^ Integer.rotateLeft((x | y) ^ x & 0x76, 29));
	}

	/**
	 * Produces one byte for each of the first 32 input bytes. state is re-read from seed on every
	 * iteration, and the byte enters both the hash update and, on the else side, mix.
	 */
	public byte[] mixBytesWith(byte[] in, int salt) {
		int hash = salt ^ seed;
		int reverseBytes = Integer.reverseBytes(hash);
		int mix = 764039129;
		int acc = reverseBytes ^ 0x2d8a4fd9;
		int len = in == null ? 0 : Math.min(in.length, 32);
		byte[] out = new byte[len];
		for (int i = 0; i < len; i++) {
			byte b = in[i];
			// hash * b is computed first and then XORed with acc. Because b is sign-extended, byte
			// 0x80 multiplies by -128.
			int t = acc ^ hash * b;
			int u = mix & 0x58 ^ (mix | mix);
			hash = hash - ((t ^ t) + t * b) + (seed + u ^ Integer.rotateRight(u, u & 0x1f));
			int state = seed;
			if ((u + state) * 529 <= hash) {
				t = u ^ state;
				mix = (t ^ state) - (t - hash);
			} else {
				mix = u + (b ^ u);
			}
			acc = t * state - (t + state) * 973;
			out[i] = (byte) (Integer.rotateLeft(mix, 7) - acc ^ hash);
		}
		return out;
	}

	/**
	 * Maps the first 32 inputs to mixed ints, then insertion-sorts those derived values, so the
	 * output is ordered but does not contain the inputs.
	 */
	public int[] insertionSortInts(int[] in, boolean descending) {
		int state = seed;
		int reverse = Integer.reverse(state);
		int mix = 764039003;
		int acc = reverse ^ 0x2d8a4f5b;
		int len = in == null ? 0 : Math.min(in.length, 32);
		int[] out = new int[len];
		for (int i = 0; i < len; i++) {
			int x = in[i];
			int rotated = Integer.rotateRight(acc, mix & 0x1f);
			int t;
			// acc * acc wraps modulo 2^32 and can be negative, and the comparison with x is
			// signed.
			if (acc * acc <= x) {
				t = rotated + ((rotated + seed) * 843 + ((seed | state) ^ state & 0x397));
				state += Integer.highestOneBit(t) ^ t ^ Integer.rotateLeft(t, acc & 0x1f);
			} else {
				t = rotated + (state ^ acc);
			}
			state = state & 0xbe ^ (state | state) ^ acc + t;
			int zero = state ^ state;
			mix = (t ^ seed ^ zero ^ state + state) - seed;
			out[i] = Integer.rotateLeft(mix, 27) ^ state ^ acc;
		}
		// Each out[i] is lifted out, and larger earlier elements (smaller ones when descending)
		// shift right until its place is found; equal values stay where they are. Ascending {3, 1,
		// 2}: i = 1 gives {1, 3, 2}, then i = 2 gives {1, 2, 3}.
		for (int i = 1; i < len; i++) {
			int key = out[i];
			int j = i - 1;
			while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
				out[j + 1] = out[j];
				j--;
			}
			out[j + 1] = key;
		}
		return out;
	}

	/**
	 * Maps each of the first 32 inputs to a mixed int and selection-sorts the results, as
	 * selectionSortInts does but through a different mixing path.
	 */
	public int[] sortIntsOrdered(int[] in, boolean descending) {
		int state = seed;
		int mix = Integer.bitCount(state) ^ 0x2d8a4f2f;
		int len = in == null ? 0 : Math.min(in.length, 32);
		int[] out = new int[len];
		for (int i = 0; i < len; i++) {
			int[] lanes = new int[2];
			mix = mix - (((in[i] | 0x2d8a4f2f) ^ 0x30b) + Integer.rotateRight(mix, seed & 0x1f)) ^ state - state;
			int t = state ^ ((0x2d8a4f2f | state) ^ 0x326) + mix * mix;
			state = t ^ (Integer.rotateRight(t, t & 0x1f) ^ (Integer.lowestOneBit(t) ^ t));
			lanes[0] = Integer.highestOneBit(state) ^ 0x2d8a4f2f;
			lanes[1] = (mix + 764038959) * 691;
			for (int k = 0; k < 2; k++) {
				// Both rounds rebuild state from seed and the previous state, arithmetically
				// shifted by lanes[k] & 0x1f. The >> keeps the sign bit.
				state = seed * 764038959 - (state >> (lanes[k] & 0x1f));
			}
			out[i] = Integer.rotateLeft(764038959, 15) ^ state ^ mix;
		}
		// selection sort
		for (int i = 0; i < len; i++) {
			int best = i;
			for (int j = i + 1; j < len; j++) {
				if (descending ? out[j] > out[best] : out[j] < out[best])
					best = j;
			}
			int tmp = out[i];
			out[i] = out[best];
			out[best] = tmp;
		}
		return out;
	}

	/**
	 * Mixes one int with a single branch on whether t ^ value is exactly 21. One path rebuilds u
	 * and the other updates t, and both feed rotateLeft(u, 4) + bits ^ w.
	 */
	public int foldInt(int value) {
		int mixed = seed ^ value;
		int bits = Integer.reverseBytes(mixed) ^ 0x2d8a505b;
		int acc = mixed ^ 0x2d8a505b ^ 764039259 * bits;
		int shift = bits & 0x1f;
		int t = Integer.rotateLeft(bits, shift) - acc * bits - (Integer.highestOneBit(acc) ^ bits);
		int u = acc + ((Integer.highestOneBit(value) ^ acc) - Integer.rotateRight(t, shift));
		if ((t ^ value) == 21) {
			int v = (u + t) * 113 ^ t - seed;
			u = (v ^ Integer.bitCount(v)) + ((seed | bits) ^ bits & 0xe7);
		} else {
			t ^= (seed | u) ^ u & 0x29 ^ (bits + t) * 781;
		}
		int w = t - (Integer.bitCount(value) ^ bits);
		return Integer.rotateLeft(u, 4) + bits ^ w;
	}

	/**
	 * Mixes one int through four rounds whose branch test reads only bits and a constant. For a
	 * given input, every round takes the same side.
	 */
	public int twistInt(int value) {
		int mixed = value ^ seed;
		int bits = Integer.reverse(mixed) ^ 0x2d8a4d28;
		int acc = mixed - (mixed + bits);
		for (int k = 0; k < 4; k++) {
			if ((Integer.reverse(764038440) ^ bits) != bits) {
				acc += (seed | 0x2d8a4d28) ^ 0x20 ^ (764038440 + acc) * 495;
			} else {
				acc -= Integer.reverseBytes(764038440) ^ acc;
			}
		}
		int t = bits + Integer.rotateLeft(bits, 8);
		// Additive operators bind before ^: (acc - (acc + t + (0x2d8a4d28 ^ acc))) ^
		// (rotateLeft(...) + t).
		return acc - (acc + t + (0x2d8a4d28 ^ acc)) ^ Integer.rotateLeft(1449203264 + (t - t), 23) + t;
	}

	/**
	 * Picks one of four register tweaks from two bits of mixed ^ seed and runs three rounds. It
	 * then takes the gcd of |first| + (v & 0xff) + 1 and |second| + (mix & 0xff) + 1 and XORs in a
	 * mixed int. Both operands are at least 1, so the loop terminates.
	 */
	public long gcdBlend(int first, int second) {
		int mixed = first ^ second ^ seed;
		int reverseBytes = Integer.reverseBytes(mixed);
		int mix = 764038348;
		int acc = reverseBytes ^ 0x2d8a4ccc;
		int state = seed;
		// & 3 yields 0..3, so exactly one of the four explicit mode branches runs.
		int mode = (mixed ^ state) & 3;
		if (mode == 0) {
			acc += mixed * 764038348;
		} else if (mode == 1) {
			int offset = Integer.rotateRight(mixed, first & 0x1f);
			mix = 764038348 + offset;
		} else if (mode == 2) {
			acc -= Integer.rotateRight(acc, state & 0x1f) ^ Integer.rotateLeft(acc, mixed & 0x1f);
		} else if (mode == 3) {
			int offset = 0x2d8a4ccc ^ first;
			mix = 764038348 + offset;
		} else {
			int shift = first & 0x1f;
			mixed ^= Integer.rotateLeft(mixed, shift) + Integer.rotateLeft(mixed, shift);
		}
		for (int k = 0; k < 3; k++) {
			if (mix + k <= 30) {
				acc = (Integer.reverse(mix) ^ mixed) - (mixed >>> (mixed & 0x1f));
			} else {
				mix -= (acc | mixed) ^ acc & 0x324;
			}
		}
		int t = (Integer.lowestOneBit(mix) ^ acc) + ((mixed ^ (mix ^ mixed)) + seed);
		int u = t + (acc - t - (Integer.reverse(t) ^ t));
		int v = u - (acc ^ mix ^ u << (seed & 0x1f)) - (acc + acc) * 943;
		long m = Math.abs((long) first) + (v & 0xff) + 1L;
		long n = Math.abs((long) second) + (mix & 0xff) + 1L;
		// Euclid's algorithm
		while (n != 0L) {
			long r = m % n;
			m = n;
			n = r;
		}
		// As in gcdMix, the int XORed in is sign-extended to long, so a negative value flips the
		// gcd's upper 32 bits.
		return m ^ (Integer.rotateLeft(mix, 23) ^ v ^ acc);
	}

	/**
	 * Folds the first 32 longs into one long, packed as mixToLongs does. Each long is first
	 * reduced to an int by XOR-ing its halves.
	 */
	public long hashLongs(long[] values) {
		int state = seed;
		int reverse = Integer.reverse(state);
		int mix = 764038573;
		int acc = reverse ^ 0x2d8a4dad;
		int len = values == null ? 0 : Math.min(values.length, 32);
		for (int i = 0; i < len; i++) {
			long value = values[i];
			// The low half is XORed with the high half and truncated to int: (1L << 32) | 1 folds
			// to 0, and 5L folds to 5.
			int folded = (int) (value ^ value >>> 32);
			state ^= mix * acc + Integer.rotateRight(mix, state & 0x1f);
			int t = acc ^ (acc << (mix & 0x1f)) - Integer.rotateRight(acc, folded & 0x1f);
			mix = Integer.rotateRight(state, state & 0x1f) - Integer.rotateRight(t, t & 0x1f);
			int rounds = 3;
			do {
				if ((t + rounds) * 663 == state) {
					state ^= mix * seed - seed * mix;
				} else {
					mix -= t * t - Integer.rotateLeft(t, seed & 0x1f);
				}
			} while (--rounds > 0);
			acc = (mix | mix) ^ mix & 0xd7 ^ folded + t ^ t;
		}
		return (long) (Integer.rotateLeft(mix, 30) - acc ^ state) << 32 ^ mix & 0xffffffffL;
	}

	/**
	 * Starts from the bit-reversed salt ^ seed and applies a fixed round structure once for each
	 * of the first 64 positions. A null payload is treated as "", which skips the loop.
	 */
	public int seededStringHash(String payload, int salt) {
		int hash = salt ^ seed;
		int reverse = Integer.reverse(hash);
		int mix = 764038367;
		int acc = reverse ^ 0x2d8a4cdf;
		String p = payload == null ? "" : payload;
		int max = Math.min(p.length(), 64);
		for (int i = 0; i < max; i++) {
			p.charAt(max - 1 - i);
			int t = acc + ((mix + acc) * 707 - (acc - acc));
			// remaining takes the values 3, 2, 1 and 0, so each position runs four rounds.
			for (int remaining = 3; remaining >= 0; remaining--) {
				hash ^= t - seed - Integer.rotateRight(mix, t & 0x1f);
				mix -= (mix | remaining) ^ mix & 0x105;
			}
			int state = seed;
			int u = mix & 0x32a ^ (mix | state);
			mix = u + (state ^ u ^ ((t | t) ^ t & 0x3ad));
			acc = t - ((hash + hash) * 671 - hash * mix);
			hash += Integer.rotateRight(mix, hash & 0x1f);
		}
		return Integer.rotateLeft(mix, 13) - acc ^ hash;
	}

	/**
	 * Derives one mixed int per input, as insertionSortInts does but through a different register
	 * path, then insertion-sorts the derived values.
	 */
	public int[] insertionSortMixed(int[] in, boolean descending) {
		int state = seed;
		int bitCount = Integer.bitCount(state);
		int mix = 764038925;
		int acc = bitCount ^ 0x2d8a4f0d;
		int len = in == null ? 0 : Math.min(in.length, 32);
		int[] out = new int[len];
		for (int i = 0; i < len; i++) {
			int x = in[i];
			acc -= state - state ^ seed * acc;
			int t = ((mix | mix) ^ mix & 0x3f) - (Integer.highestOneBit(mix) ^ state);
			int u = t + (x + acc - (state << (t & 0x1f)));
			for (int remaining = 2; remaining >= 0; remaining--) {
				int v = state ^ acc;
				if (v <= u) {
					acc -= Integer.bitCount(seed) ^ acc;
				} else {
					state ^= v + (Integer.highestOneBit(remaining) ^ acc);
				}
			}
			mix = u - (Integer.reverseBytes(seed) ^ state);
			out[i] = Integer.rotateLeft(mix, 17) ^ state ^ acc;
		}
		for (int i = 1; i < len; i++) {
			int key = out[i];
			int j = i - 1;
			while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
				out[j + 1] = out[j];
				j--;
			}
			out[j + 1] = key;
		}
		return out;
	}

	/**
	 * Builds a new insertion-ordered map with keys prefix + String.valueOf(key) + a hex tag, and
	 * values passed through String.valueOf, as rekeyMap does but with a different tag path. A null
	 * src gives an empty map, and equal mapped keys keep the last value.
	 */
	public Map<String, String> prefixKeys(Map<String, String> src, String prefix) {
		int state = seed;
		int reverseBytes = Integer.reverseBytes(state);
		int mix = 764039007;
		int acc = reverseBytes ^ 0x2d8a4f5f;
		Map<String, String> mx = new LinkedHashMap<>();
		if (src == null)
			return mx;
		String p = prefix == null ? "" : prefix;
		for (Map.Entry<String, String> e : src.entrySet()) {
			String k = String.valueOf(e.getKey());
			int keyHash = k.hashCode();
			int t = Integer.rotateRight(mix, (acc ^ state) & 0x1f) - (Integer.bitCount(mix) ^ mix);
			acc = t - (mix + keyHash ^ t + state);
			for (int r = 0; r < 2; r++) {
				int u = mix + mix ^ (Integer.reverse(acc) ^ mix);
				mix = u - (u ^ acc);
			}
			for (int r = 0; r < 3; r++) {
				mix ^= (Integer.highestOneBit(seed) ^ mix) >= state ? (seed | mix) ^ mix & 0x268 : mix + acc;
			}
			state -= keyHash * state + Integer.rotateLeft(acc, mix & 0x1f);
			mix ^= (acc | acc) ^ acc & 0xae ^ mix + state;
			// Parsed as (rotateLeft(mix, 23) + acc) ^ state before hex formatting.
			String mapped = p + k + Integer.toHexString(Integer.rotateLeft(mix, 23) + acc ^ state);
			mx.put(mapped, String.valueOf(e.getValue()));
		}
		return mx;
	}

	public double[] rescaleDoubles(double[] src) {
		int state = seed;
		int reverseBytes = Integer.reverseBytes(state);
		int mix = 764038526;
		int acc = reverseBytes ^ 0x2d8a4d7e;
		int len = src == null ? 0 : Math.min(src.length, 32);
		double[] out = new double[len];
		for (int i = 0; i < len; i++) {
			int bits = (int) Double.doubleToLongBits(src[i]);
			for (int k = 0; k < 2; k++) {
				state = mix * acc;
			}
			int t = state + ((seed + mix) * 729 - (mix + acc));
			int mode = (Integer.bitCount(t) ^ t) & 3;
			int step;
			if (mode == 0) {
				mix = acc + t;
			} else if (mode == 1) {
				step = (seed | mix) ^ mix & 0x26c;
				acc += step;
			} else if (mode == 2) {
				mix = Integer.reverseBytes(seed) ^ acc;
			} else if (mode == 3) {
				step = (t + t) * 105;
				acc += step;
			} else {
				t ^= (mix >> (seed & 0x1f)) + (mix ^ t);
			}
			int u = mix ^ (Integer.lowestOneBit(mix) ^ mix ^ t * acc);
			mix = u & 0x127 ^ (bits | u);
			acc += mix;
			state = t ^ (Integer.reverse(mix) ^ mix) - ((mix | mix) ^ mix & 0x18e);
			out[i] = src[i] * (((Integer.rotateLeft(mix, 17) ^ state ^ acc) & 0x7f) + 1.0)
					/ (Math.abs((double) acc) + 1.0);
		}
		return out;
	}

	/**
	 * Splits the first 64 characters, read front to back, into pieces and returns them as an
	 * array. A piece ends after a character whenever the low three bits of the test value are
	 * zero, and joining the pieces gives the prefix back. Null or empty input gives an empty
	 * array.
	 */
	public String[] splitWords(String t) {
		int state = seed;
		int reverse = Integer.reverse(state);
		int mix = 764038299;
		int acc = reverse ^ 0x2d8a4c9b;
		String p = t == null ? "" : t;
		int limit = Math.min(p.length(), 64);
		List<String> parts = new ArrayList<>();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < limit; i++) {
			char ch = p.charAt(i);
			int u = acc ^ mix - mix + ((state | acc) ^ state & 0x2df);
			acc = u + (mix + u - (Integer.reverseBytes(ch) ^ state));
			int shift = ch & 0x1f;
			mix = state * seed;
			if (((seed | mix) ^ mix & 0xd9) < mix) {
				state = mix << shift;
			} else {
				acc = (mix | mix) ^ mix & 0x305;
			}
			sb.append(ch);
			// & 7 tests three bits, so a test value of 8 or 16 closes a piece, while 1 through 7
			// do not.
			if (((Integer.rotateLeft(mix, 3) - acc ^ state) & 7) == 0) {
				parts.add(sb.toString());
				sb = new StringBuilder();
			}
		}
		if (sb.length() > 0)
			parts.add(sb.toString());
		return parts.toArray(new String[parts.size()]);
	}

	/**
	 * Passes value through scrambleInt on a new app.hash66 MixHasher, XORs the result with seed,
	 * then picks one of three collapse formulas from two bits. Modes 2 and 3 share the last
	 * formula.
	 */
	public int mixSeeded(int value) {
		int mixed = new MixHasher().scrambleInt(value) ^ seed;
		int bits = Integer.reverseBytes(mixed) ^ 0x2d8a4dc2;
		int masked = 0x2d8a4dc2 | bits;
		int acc = mixed ^ (masked ^ 0xc2) + (masked ^ 0x82);
		int shift = bits & 0x1f;
		int t = 764038594 + (Integer.rotateRight(acc, shift) - (acc >>> (acc & 0x1f)));
		int mode = (Integer.bitCount(seed) ^ acc) & 3;
		int collapse;
		if (mode == 0) {
			collapse = bits * bits - (bits ^ t) + acc;
		} else if (mode == 1) {
			collapse = acc - Integer.rotateRight(acc, shift);
		} else {
			collapse = bits + t - (Integer.reverseBytes(acc) ^ t);
		}
		// & binds looser than -, so the first shift count is (bits - (reverseBytes(t) ^ t)) &
		// 0x1f, in 0..31. The three terms are then XORed.
		return collapse << (bits - (Integer.reverseBytes(t) ^ t) & 0x1f) ^ collapse << (t & 0x1f)
				^ (Integer.rotateLeft(t, 14) ^ collapse);
	}
}
