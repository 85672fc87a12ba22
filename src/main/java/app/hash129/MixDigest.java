/*
 * Scrambles ints, pairs of ints, int and long arrays, doubles, byte arrays, strings, string maps
 * and ragged int matrices into 32- or 64-bit digests, mixed arrays, sorted digest arrays, bucket
 * maps, hex-tagged keys, printable strings and split chunks. Each method starts from the public
 * seed field plus its own fixed starting constants and keeps all running state in locals, so
 * methods share only seed and can be called in any order. Inputs are capped before any work:
 * arrays and byte data at 32 entries, strings at 64 chars, matrices at 16 rows by 16 columns, and
 * null acts as empty. Each 64-bit result packs a mixed word into the high half and the running
 * hash into the low half. All int arithmetic wraps silently on overflow.
 */
package app.hash129;

import app.hash8.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 數值混合與摘要工具，提供多種整數／多維陣列的混雜運算與統計處理。
 */
public final class MixDigest {
	/**
	 * Read fresh by every method, often several times per call; no method assigns it, but it is
	 * public and not final, so a caller that changes it changes every later result.
	 */
	public int seed = 798348;
	public final long marker;

	public MixDigest() {
		marker = 496480136L;
	}

	/** 逐筆混合輸入並累加，回傳每一步的 64-bit 前綴和（最多 32 筆）。 */
	public long[] prefixSums(int[] values) {
		int state = this.seed;
		int bitCount = Integer.bitCount(state);
		int hash = 496481024;
		int mix = bitCount ^ 0x1d97b300;
		// Null gives count 0 and an empty array; longer inputs are cut to their first 32 values,
		// so out has exactly count slots.
		int count = values == null ? 0 : Math.min(values.length, 32);
		long[] out = new long[count];
		long acc = 0L;
		for (int index = 0; index < count; index++) {
			int value = values[index];
			// With rounds starting at 1 the loop body runs once with remaining 0, so hash *
			// remaining vanishes and the step reduces to state = diff - ((hash | diff) ^ (hash &
			// 0xdc)), because & binds tighter than ^.
			int rounds = 1;
			while (true) {
				int remaining = rounds - 1;
				if (rounds <= 0) {
					break;
				}
				int diff = state - hash;
				state = diff - (hash * remaining + ((hash | diff) ^ hash & 0xdc));
				rounds = remaining;
			}
			hash -= state * hash;
			int pivot = state + (hash - state);
			// hash - value can wrap, so the branch follows the signed 32-bit result, not the
			// mathematical difference.
			if (hash - value > pivot) {
				mix ^= mix ^ mix;
				hash += (this.seed | pivot) ^ pivot & 0x8e;
			} else {
				pivot = (this.seed | mix) ^ mix & 0xb8;
			}
			// The input enters state byte-swapped, e.g. 0x00000001 becomes 0x01000000, and that
			// state starts the next element's round.
			state = pivot ^ Integer.reverseBytes(value);
			// By precedence this is ((long) ((rotateLeft(hash, 22) + mix) ^ state) << 32) ^ (hash
			// & 0xffffffffL): the high word carries the mixed value and the low word the hash with
			// its sign extension masked off; adding it to acc makes out[i] the wrapping 64-bit
			// total of steps 0 through i.
			acc += (long) (Integer.rotateLeft(hash, 22) + mix ^ state) << 32 ^ hash & 0xffffffffL;
			out[index] = acc;
		}
		return out;
	}

	/** 先以 HashMixer8 處理輸入，再與種子做多輪混合。 */
	public int mixViaHelper(int value) {
		// A new HashMixer8 is built on every call; its result feeds both mixed and the shift
		// distance helped & 0x1f below.
		int helped = new HashMixer8().mixInt(value);
		int mixed = seed ^ helped;
		int bits = Integer.bitCount(mixed) ^ 0x1d97afc8;
		// The shift takes only the low five bits of helped, giving a distance of 0 to 31.
		int base = 496480200 - (mixed + 496480200 + (496480200 >> (helped & 0x1f)));
		int acc = base - (bits >> (base * base & 0x1f));
		int rotated = Integer.rotateRight(acc, seed & 0x1f);
		Integer.reverse(rotated);
		// Each round reads the acc left by the previous one, so four rounds are not simply four
		// times one step.
		for (int round = 0; round < 4; round++) {
			acc += (Integer.highestOneBit(bits) ^ rotated) - (Integer.bitCount(seed) ^ acc);
		}
		int square = bits ^ bits * bits;
		int folded = acc ^ ((square | square) ^ square & 0x5a) + ((helped | acc) ^ acc & 0x1d1);
		int tail = rotated ^ (rotated >>> (rotated & 0x1f) ^ Integer.rotateRight(square, folded & 0x1f));
		return Integer.rotateLeft(folded, 29) ^ tail ^ square;
	}

	/** 逐筆混合輸入並以 xor 累積，回傳每一步的 64-bit 結果（最多 32 筆）。 */
	public long[] prefixXors(int[] values) {
		int state = this.seed;
		int bitCount = Integer.bitCount(state);
		int hash = 496480205;
		int mix = bitCount ^ 0x1d97afcd;
		int count = values == null ? 0 : Math.min(values.length, 32);
		long[] out = new long[count];
		long acc = 0L;
		for (int index = 0; index < count; index++) {
			int value = values[index];
			// By precedence step = hash ^ (mix - seed).
			int step = hash ^ mix - this.seed;
			hash = step + (step + mix + Integer.rotateLeft(step, state & 0x1f));
			int rounds = 4;
			while (true) {
				int remaining = rounds - 1;
				if (rounds <= 0) {
					break;
				}
				// For a non-negative mix this test always holds; for a negative mix it holds only
				// when mix & 0x1f is 0, because any real unsigned shift yields a non-negative
				// value larger than mix.
				if (mix >>> (mix & 0x1f) <= mix) {
					mix = Integer.rotateLeft(state, this.seed & 0x1f) - (state - mix);
				} else {
					hash -= hash * mix + this.seed * hash;
				}
				rounds = remaining;
			}
			state += (Integer.bitCount(state) ^ hash) - (this.seed ^ state);
			// value & 0x1f gives the rotation distance, e.g. 33 rotates by 1.
			mix ^= Integer.rotateRight(hash, value & 0x1f);
			for (int round = 0; round < 3; round++) {
				// Integer.reverseBytes(hash) ^ mix is compared with the round number 0, 1 or 2, so
				// the subtracting branch runs only on an exact match.
				if ((Integer.reverseBytes(hash) ^ mix) == round) {
					mix -= (hash + mix) * 733;
				} else {
					hash ^= mix * state;
				}
			}
			// Unlike prefixSums, acc is combined with xor, so out[i] is the xor of all packed
			// steps up to i, and two identical steps cancel.
			acc ^= (long) (Integer.rotateLeft(hash, 15) - mix ^ state) << 32 ^ hash & 0xffffffffL;
			out[index] = acc;
		}
		return out;
	}

	/** 以位元組反轉為起點的單值混合。 */
	public int foldReverseBytes(int value) {
		int mixed = seed ^ value;
		int reverseBytes = Integer.reverseBytes(mixed);
		int hash = 496480335;
		// By precedence start = (reverseBytes ^ 0x1d97b04f) + (496480335 + value), so value enters
		// both through mixed and directly.
		int start = (reverseBytes ^ 0x1d97b04f) + (496480335 + value);
		// By precedence spread = start ^ ((mixed - seed) - (496480335 - start)).
		int spread = start ^ mixed - seed - (496480335 - start);
		for (int round = 0; round < 2; round++) {
			// The right side groups as (hash | mixed) ^ (hash & 0x1b0); hash starts from its fixed
			// constant and changes twice.
			hash ^= (hash | mixed) ^ hash & 0x1b0;
		}
		int tail = mixed - seed ^ spread;
		// Groups as rotateLeft(hash, 25) ^ (tail - hash) ^ (tail - (value ^ hash)), since - binds
		// tighter than ^.
		return Integer.rotateLeft(hash, 25) ^ tail - hash ^ tail - (value ^ hash);
	}

	/** 依元素值選擇四種分支之一折疊二維矩陣（最多 16×16），產生 64-bit 摘要。 */
	public long digestMatrixSwitch(int[][] matrix) {
		int state = this.seed;
		int reverse = Integer.reverse(state);
		int hash = 496480856;
		int mix = reverse ^ 0x1d97b258;
		// Null gives zero rows; at most 16 rows are read and at most 16 columns of each, so each
		// row of a ragged matrix is handled by its own length.
		int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
		for (int row = 0; row < rows; row++) {
			int[] line = matrix[row];
			// A null row is skipped without touching state, so it folds the same way as an empty
			// row.
			if (line != null) {
				int cols = Math.min(line.length, 16);
				for (int col = 0; col < cols; col++) {
					// matrix[row] is the same array as line, and cols never exceeds line.length,
					// so the index stays in range.
					int value = matrix[row][col];
					int current = this.seed;
					hash ^= mix - current - (current + hash);
					// Groups as (hash - value) & 3, a selector from 0 to 3: 0 folds hash into
					// state, 1 adds mix - state to hash, 2 replaces hash with a rotation of mix, 3
					// subtracts from mix.
					int selector = hash - value & 3;
					if (selector != 0) {
						if (selector != 1) {
							if (selector != 2) {
								mix -= hash - state ^ (hash + hash) * 83;
							} else {
								hash = Integer.rotateRight(mix, hash & 0x1f) - (hash & 0x10f ^ (hash | hash));
							}
						} else {
							hash += mix - state;
						}
					} else {
						state ^= hash + state;
					}
					state += Integer.rotateRight(state, value & 0x1f) + (mix ^ state);
					mix += (state + hash) * 675 + (hash >>> (state & 0x1f));
					for (int round = 0; round < 2; round++) {
						// mix * state may wrap; with round 0 the test asks whether the product is
						// negative, with round 1 whether it is at most 0.
						if (mix * state < round) {
							hash -= Integer.reverse(hash) ^ hash;
						} else {
							hash = (hash ^ round) - ((hash | mix) ^ mix & 0xc5);
						}
					}
				}
			}
		}
		// High word is (rotateLeft(hash, 7) - mix) ^ state, low word is hash read as unsigned; a
		// null or empty matrix returns this packing of the starting values.
		return (long) (Integer.rotateLeft(hash, 7) - mix ^ state) << 32 ^ hash & 0xffffffffL;
	}

	/** 將兩個整數與種子混合，並依選擇值走四種分支之一。 */
	public int combineBranching(int left, int right) {
		int mixed = right ^ left ^ seed;
		int bitCount = Integer.bitCount(mixed);
		int hash = 496480939;
		int mix = bitCount ^ 0x1d97b2ab;
		int spread = mixed - (((mixed | mixed) ^ mixed & 0x35e) + (mixed ^ mix));
		int acc = spread - (spread - spread - (spread + mix) * 375);
		// Groups as ((mix + acc) * 17) & 3, and since 17 leaves remainder 1 mod 4 this equals (mix
		// + acc) & 3: 0 grows mix by acc squared minus bitCount, 1 subtracts from acc, 2 xors a
		// seed-rotated constant into acc, 3 rebuilds mix.
		int selector = (mix + acc) * 17 & 3;
		if (selector != 0) {
			if (selector != 1) {
				if (selector != 2) {
					if (selector != 3) {
						hash = 0x1d97b2ab ^ (left + 496480939 ^ seed + mix);
					} else {
						mix = (mix + seed) * 383 ^ acc + acc;
					}
				} else {
					acc ^= Integer.rotateLeft(496480939, seed & 0x1f);
				}
			} else {
				acc -= 496480939 + acc + Integer.rotateLeft(acc, seed & 0x1f);
			}
		} else {
			mix += acc * acc - bitCount;
		}
		// acc >> is an arithmetic shift, so a negative acc shifts in ones; the outer part groups
		// as (rotateLeft(..., 12) + mix) ^ acc.
		return Integer.rotateLeft(acc >> (seed & 0x1f) ^ Integer.rotateLeft(acc, acc & 0x1f) ^ hash, 12) + mix ^ acc;
	}

	/** 依中間值選擇分支的單值混合。 */
	public int branchMix(int value) {
		// Integer.bitCount gives 0 to 32 set bits of seed ^ value before the fixed xor.
		int bits = Integer.bitCount(this.seed ^ value) ^ 0x1d97b0a4;
		int keyed = 0x1d97b0a4 ^ value;
		// Precedence gives rotateLeft(bits, 4) ^ (bits - bits), and bits - bits is 0, so rotated
		// is bits rotated left by four.
		int rotated = Integer.rotateLeft(bits, 4) ^ bits - bits;
		int state = this.seed;
		// The ternary picks one of two bases by whether (rotated + state) * 831 is at least 1
		// after wrapping; seed is then added and (keyed | value) ^ (keyed & 0x194) subtracted from
		// either.
		int base = ((rotated + state) * 831 >= 1 ? state + rotated - (496480420 - value) : Integer.reverseBytes(rotated) ^ rotated ^ 0x1d97b0a4) + this.seed
				- ((keyed | value) ^ keyed & 0x194);
		int acc = base - ((base + keyed) * 123 ^ Integer.rotateLeft(rotated, base & 0x1f));
		int sum = rotated + keyed;
		// Groups as (sum * 885) & 3; 885 leaves remainder 1 mod 4, so this equals sum & 3: 0 adds
		// two shifts to keyed, 1 adds to rotated, 2 adds to keyed, 3 subtracts from keyed.
		int selector = sum * 885 & 3;
		int high;
		int low;
		if (selector != 0) {
			if (selector == 1) {
				rotated += (value | acc) ^ acc & 0x163;
			} else if (selector != 2) {
				if (selector != 3) {
					rotated ^= (acc | acc) ^ acc & 0xb ^ sum;
				} else {
					keyed -= rotated * keyed - (acc - acc);
				}
			} else {
				high = (this.seed + keyed) * 215;
				// keyed ^ keyed is 0, so selector 2 adds only (seed + keyed) * 215 to keyed.
				low = keyed ^ keyed;
				keyed += high + low;
			}
		} else {
			// Both shift distances come from low five bits: acc moves right unsigned by rotated's,
			// keyed moves left by acc's.
			high = acc >>> (rotated & 0x1f);
			low = keyed << (acc & 0x1f);
			keyed += high + low;
		}
		// Groups as (rotateLeft(acc, 6) + rotated) ^ keyed.
		return Integer.rotateLeft(acc, 6) + rotated ^ keyed;
	}

	/** 每列由後往前走訪二維矩陣（最多 16×16），產生 64-bit 摘要。 */
	public long digestMatrixReversed(int[][] matrix) {
		int state = this.seed;
		int reverseBytes = Integer.reverseBytes(state);
		int hash = 496480639;
		int mix = reverseBytes ^ 0x1d97b17f;
		int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
		for (int row = 0; row < rows; row++) {
			int[] line = matrix[row];
			if (line != null) {
				int cols = Math.min(line.length, 16);
				// Columns run from the last toward index 0 in each row, e.g. with cols 3 the order
				// is 2, 1, 0.
				for (int col = 0; col < cols; col++) {
					Integer.highestOneBit(matrix[row][cols - 1 - col]);
					for (int round = 0; round < 2; round++) {
						state ^= (hash | hash) ^ hash & 9;
					}
					int shift = state & 0x1f;
					// The same distance, state's low five bits, rotates both state and mix before
					// they are xored into hash.
					hash ^= Integer.rotateRight(state, shift) ^ Integer.rotateRight(mix, shift);
					mix = (mix ^ ((state | state) ^ state & 0x27b ^ hash + mix)) + (Integer.rotateRight(state, shift) ^ hash - hash);
				}
			}
		}
		// High word (rotateLeft(hash, 11) + mix) ^ state, low word hash as unsigned.
		return (long) (Integer.rotateLeft(hash, 11) + mix ^ state) << 32 ^ hash & 0xffffffffL;
	}

	/** 混合每個元素後以選擇排序排列（descending 為 true 時由大到小）。 */
	public int[] sortedDigestsBySelection(int[] values, boolean descending) {
		int state = this.seed;
		int reverse = Integer.reverse(state);
		int hash = 496480755;
		int mix = reverse ^ 0x1d97b1f3;
		int count = values == null ? 0 : Math.min(values.length, 32);
		int[] out = new int[count];
		for (int index = 0; index < count; index++) {
			int value = values[index];
			int acc = (mix ^ ((state | hash) ^ state & 0x1be ^ Integer.rotateRight(state, this.seed & 0x1f)))
					- ((hash << (value & 0x1f)) - Integer.rotateLeft(hash, this.seed & 0x1f));
			// value enters hash here and hash carries over, so each digest depends on all earlier
			// elements; the multiply by 739 wraps.
			hash = (hash + value + state) * 739;
			for (int round = 0; round < 4; round++) {
				// If hash is 0 every product is 0 and acc stays as it was.
				acc ^= acc * hash;
			}
			mix = acc ^ (acc ^ state) + (state >>> (acc & 0x1f));
			// Digests are written in input order first; the sort below reorders them.
			out[index] = Integer.rotateLeft(hash, 12) ^ state ^ mix;
		}
		// Selection sort: each pass finds the smallest, or when descending the largest, signed
		// value from start onward and swaps it into place, at most 32 * 31 / 2 = 496 comparisons.
		for (int start = 0; start < count; start++) {
			int best = start;
			for (int other = start + 1; other < count; other++) {
				// The strict comparison keeps the first of equal candidates; when best equals
				// start the swap leaves the array unchanged.
				if (descending ? out[other] > out[best] : out[other] < out[best]) {
					best = other;
				}
			}
			int swap = out[start];
			out[start] = out[best];
			out[best] = swap;
		}
		// The array holds sorted digests, not the inputs, so which element produced which digest
		// is not kept.
		return out;
	}

	/** 由後往前走訪輸入，依混合結果把值分到 7 個桶中。 */
	public Map<Integer, List<Integer>> bucketValuesFixed129(int[] values) {
		int state = this.seed;
		int reverseBytes = Integer.reverseBytes(state);
		int hash = 496481080;
		int mix = reverseBytes ^ 0x1d97b338;
		int n = values == null ? 0 : Math.min(values.length, 32);
		// TreeMap iterates bucket indexes in ascending order; only buckets that receive a value
		// appear.
		Map<Integer, List<Integer>> m = new TreeMap<>();
		for (int i = 0; i < n; i++) {
			// Elements are read from the last of the first n toward index 0, e.g. n = 3 reads
			// indexes 2, 1, 0.
			int v = values[n - 1 - i];
			state += Integer.bitCount(v) ^ state;
			int square = mix + state * state;
			int spread = square + (square >>> (state & 0x1f));
			int rounds = 3;
			while (true) {
				int remaining = rounds - 1;
				if (rounds <= 0) {
					break;
				}
				// An arithmetic shift of state by 2, 1, then 0 over the three passes.
				if (state >> (remaining & 0x1f) < hash) {
					state -= Integer.lowestOneBit(spread) ^ hash;
				} else {
					hash = Integer.rotateRight(state, hash & 0x1f);
				}
				rounds = remaining;
			}
			int rotated = spread + Integer.rotateLeft(state, this.seed & 0x1f);
			// rotated ^ rotated is 0, so mix becomes 0: the index below reduces to
			// rotateLeft(hash, 26) ^ state and each bucket receives v ^ 0, the input value itself.
			mix = rotated ^ rotated;
			// Masking with 0x7fffffff clears the sign bit so % 7 gives 0 to 6; e.g. -1 becomes
			// 2147483647, and 2147483647 % 7 is 1.
			int idx = ((Integer.rotateLeft(hash, 26) + mix ^ state) & 0x7fffffff) % 7;
			// A list is created on first use; inside a bucket values appear in reverse of their
			// input order.
			List<Integer> bl = m.get(idx);
			if (bl == null) {
				bl = new ArrayList<>();
				m.put(idx, bl);
			}
			bl.add(v ^ mix);
		}
		return m;
	}

	/**
	 * 為每個鍵加上前綴與依 hashCode 混合出的十六進位尾碼，值轉為字串後保留。
	 *
	 * @param map 來源 Map，若為 null 回傳空結果
	 * @param prefix 鍵的前綴，null 視為空字串
	 * @return 保持輸入順序的新 Map
	 */
	public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
		int state = this.seed;
		int reverseBytes = Integer.reverseBytes(state);
		int z = 496480846;
		int salt = reverseBytes ^ 0x1d97b24e;
		// LinkedHashMap keeps output entries in the order the source map yields them, and that
		// order also drives the running state.
		Map<String, String> out = new LinkedHashMap<>();
		if (map == null) {
			return out;
		}
		String pre = prefix == null ? "" : prefix;
		for (Map.Entry<String, String> en : map.entrySet()) {
			// String.valueOf turns a null key into "null", so the prefix, text and hash code come
			// from that four-char string.
			String k = String.valueOf(en.getKey());
			int code = k.hashCode();
			int current = this.seed;
			z ^= (state + current) * 943 + (salt - state);
			int v = state + ((z | current) ^ z & 0x227) - ((salt ^ current) - (current + salt) * 761);
			// The loop runs twice with remaining 1 then 0 and each pass assigns v afresh, so
			// afterwards v equals (salt | z) ^ (salt & 0x2c1) from the last pass.
			int rounds = 2;
			while (true) {
				int remaining = rounds - 1;
				if (rounds <= 0) {
					break;
				}
				int ors = (salt | z) ^ salt & 0x2c1;
				v = ors + ors * remaining;
				rounds = remaining;
			}
			// Integer.lowestOneBit(code) isolates the lowest set bit of the key's hash, e.g. 12
			// gives 4, and 0 gives 0.
			int h = (v ^ salt + z) + salt + (Integer.lowestOneBit(code) ^ salt);
			int latest = this.seed;
			state = h + ((salt + latest) * 723 - (salt - latest));
			// salt absorbs each key's full hash code, so every later suffix depends on all earlier
			// keys.
			salt ^= code;
			// toHexString prints the int as unsigned lowercase hex with no leading zeros, one to
			// eight digits; if two source keys produce the same output key, the later value
			// replaces the earlier one while keeping its first position.
			String key = pre + k + Integer.toHexString(Integer.rotateLeft(z, 3) - salt ^ state);
			// A null value is stored as the string "null".
			out.put(key, String.valueOf(en.getValue()));
		}
		return out;
	}

	/** 以固定深度折疊二維矩陣並產生 64-bit 摘要。 */
	public long foldMatrix(int[][] m) {
		int state = this.seed;
		int reverse = Integer.reverse(state);
		int hash = 496480352;
		int mix = reverse ^ 0x1d97b060;
		int n = m == null ? 0 : Math.min(m.length, 16);
		for (int i = 0; i < n; i++) {
			// Null rows are skipped; their index still counts toward the 16-row cap.
			if (m[i] == null) {
				continue;
			}
			int w = Math.min(m[i].length, 16);
			for (int j = 0; j < w; j++) {
				int value = m[i][j];
				int v = hash + Integer.rotateLeft(mix, this.seed & 0x1f);
				int shift = value & 0x1f;
				// Groups as (mix * value + (v << shift)) ^ v.
				int c = mix * value + (v << shift) ^ v;
				int t = 4;
				// The do-while runs with t = 4, 3, 2, 1, which are the rotation distances in the
				// else branch.
				do {
					// mix ^ mix is 0, so the test is 0 >= mix: a non-positive mix changes state, a
					// positive one changes mix itself.
					if ((mix ^ mix) >= mix) {
						state -= Integer.reverseBytes(c) ^ c ^ mix * mix;
					} else {
						mix ^= ((state | c) ^ state & 0x38a) - Integer.rotateLeft(c, t & 0x1f);
					}
				} while (--t > 0);
				// state >>> shift is an unsigned shift by the element's low five bits.
				hash = (state * state ^ c + Integer.rotateRight(mix, state & 0x1f) + state) - (state >>> shift);
			}
		}
		// High word (rotateLeft(hash, 12) + mix) ^ state, low word hash as unsigned.
		return (long) (Integer.rotateLeft(hash, 12) + mix ^ state) << 32 ^ hash & 0xffffffffL;
	}

	/** 把字串（最多 64 字元）逐字混合成同長度的可列印字元字串。 */
	public String toPrintable(String s) {
		int state = this.seed;
		int reverseBytes = Integer.reverseBytes(state);
		int hash = 496480630;
		int mix = reverseBytes ^ 0x1d97b176;
		String in = s == null ? "" : s;
		// Null becomes the empty string and only the first 64 chars are read, so output length is
		// min(length, 64).
		int n = Math.min(in.length(), 64);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			// The char enters through its count of set bits, e.g. 'A' (0x41) gives 2; the trailing
			// mix ^ mix adds 0.
			mix = (Integer.bitCount(in.charAt(i)) ^ hash) + (state ^ hash) + ((mix >>> (hash & 0x1f)) + (mix ^ mix));
			for (int round = 0; round < 3; round++) {
				// mix - state > state is compared after wrapping, so it is not the same as mix > 2
				// * state.
				if (mix - state > state) {
					// If state's low five bits are 0 the shift is 0 and state ^= state sets it to
					// 0.
					state ^= state >>> (state & 0x1f);
				} else {
					hash -= mix ^ round;
				}
			}
			hash ^= hash >>> (state & 0x1f);
			// (x & 0x3f) + 32 maps every char to code 32 to 95, space through underscore; e.g. 0
			// gives ' ' and 63 gives '_'.
			sb.append((char) (((Integer.rotateLeft(hash, 15) - mix ^ state) & 0x3f) + 32));
		}
		return sb.toString();
	}

	/** 將兩個整數與種子混合後計算最大公因數，再與混合值 xor。 */
	public long gcdDigest(int a, int b) {
		int mixed = a ^ b ^ seed;
		int keyed = Integer.reverseBytes(mixed) ^ 0x1d97b1f6;
		int spread = mixed ^ Integer.rotateRight(keyed, keyed & 0x1f);
		int base = 0x1d97b1f6 ^ (Integer.bitCount(496480758) ^ 0x1d97b1f6) + (keyed + keyed);
		int acc = base - (Integer.bitCount(base) ^ keyed);
		Integer.rotateRight(spread, seed & 0x1f);
		for (int round = 0; round < 3; round++) {
			// Each round adds acc shifted right unsigned by its own low five bits; when those bits
			// are 0 the shift is 0 and acc doubles.
			acc += acc >>> (acc & 0x1f);
		}
		// Math.abs on the long avoids overflow, e.g. Integer.MIN_VALUE gives 2147483648; adding a
		// low byte and 1 keeps m between 1 and 2147483904.
		long m = Math.abs((long) a) + (spread & 0xff) + 1L;
		// n is at least 1 the same way, so the loop below runs at least once and never divides by
		// zero.
		long n = Math.abs((long) b) + (acc & 0xff) + 1L;
		// Euclid's algorithm: e.g. m 12, n 18 steps to (18, 12), (12, 6), (6, 0), leaving the
		// greatest common divisor 6 in m.
		while (n != 0) {
			long tmp = m % n;
			m = n;
			n = tmp;
		}
		// The int on the right widens to long with sign extension, so a negative mixed value sets
		// all high 32 bits of the result, while the gcd fits in the low 32.
		return m ^ (spread ^ Integer.rotateLeft(acc, 16) ^ keyed);
	}

	/** 經兩輪條件混合後計算最大公因數，再與混合值 xor。 */
	public long gcdDigestLoop(int a, int b) {
		int mixed = a ^ b ^ this.seed;
		int reverseBytes = Integer.reverseBytes(mixed);
		int hash = 496481019;
		int state = this.seed;
		int base = (reverseBytes ^ 0x1d97b2fb) + (496481019 >>> (state & 0x1f) ^ ((mixed | state) ^ mixed & 0x19b));
		int rounds = 2;
		while (true) {
			int remaining = rounds - 1;
			if (rounds <= 0) {
				break;
			}
			// A signed test after wrapping: with remaining 1 it holds when base is positive and
			// base + 1 does not overflow, so base = Integer.MAX_VALUE fails; with remaining 0 it
			// holds when base is positive.
			if (base + remaining > remaining) {
				// An arithmetic shift; when mixed's low five bits are 0 the shift is 0 and mixed
				// ^= mixed makes it 0.
				mixed ^= mixed >> (mixed & 0x1f);
			} else {
				hash -= (mixed ^ remaining) - (hash >> (this.seed & 0x1f));
			}
			rounds = remaining;
		}
		int spread = base ^ mixed * hash + Integer.rotateLeft(mixed, hash & 0x1f);
		// mixed ^ mixed is 0, so offset = hash + (mixed - a).
		int offset = hash + (mixed - a + (mixed ^ mixed));
		int acc = offset - ((offset | spread) ^ offset & 0x4d) ^ (Integer.bitCount(spread) ^ mixed) + (spread ^ spread);
		// m takes the low byte of mixed and n below the low byte of acc, so both stay at least 1.
		long m = Math.abs((long) a) + (mixed & 0xff) + 1L;
		long n = Math.abs((long) b) + (acc & 0xff) + 1L;
		while (n != 0) {
			long tmp = m % n;
			m = n;
			n = tmp;
		}
		// Groups as m ^ (mixed ^ (rotateLeft(acc, 14) + spread)), with the int part sign-extended
		// to long.
		return m ^ (mixed ^ Integer.rotateLeft(acc, 14) + spread);
	}

	/** 逐字混合字串（最多 64 字元），把權重累加到 6 個桶中。 */
	public int[] histogramSix(String s) {
		int state = this.seed;
		int bitCount = Integer.bitCount(state);
		int hash = 496480743;
		int mix = bitCount ^ 0x1d97b1e7;
		String in = s == null ? "" : s;
		int n = Math.min(in.length(), 64);
		int[] counts = new int[6];
		for (int i = 0; i < n; i++) {
			char ch = in.charAt(i);
			// In wrapping arithmetic this equals hash + (Integer.bitCount(state) ^ state).
			int step = state - (state - hash - (Integer.bitCount(state) ^ state));
			int folded = mix - (Integer.rotateRight(step, step & 0x1f) ^ (Integer.highestOneBit(step) ^ mix));
			// The char enters through (ch | folded) ^ (folded & 0x34c).
			state = step - ((Integer.reverseBytes(this.seed) ^ hash) - ((ch | folded) ^ folded & 0x34c));
			mix = folded ^ folded - state;
			hash ^= mix >>> (this.seed & 0x1f);
			for (int round = 0; round < 3; round++) {
				int current = this.seed;
				// Compares (mix | seed) ^ (mix & 0x382) with 1; any other value takes the state
				// branch.
				if (((mix | current) ^ mix & 0x382) != 1) {
					state -= (state | mix) ^ state & 0x152;
				} else {
					hash += state * hash + (current ^ mix);
				}
			}
			// Bucket 0 to 5 from the sign-cleared mixed value; the weight (mix & 3) + 1 is 1 to 4,
			// so the six counts sum to between n and 4n, e.g. 10 chars give 10 to 40.
			counts[((Integer.rotateLeft(hash, 11) - mix ^ state) & 0x7fffffff) % 6] += (mix & 3) + 1;
		}
		return counts;
	}

	/** 以移位條件混合每個元素後以選擇排序排列（descending 為 true 時由大到小）。 */
	public int[] sortedDigestsBySelectionShift(int[] values, boolean descending) {
		int state = this.seed;
		int reverseBytes = Integer.reverseBytes(state);
		int hash = 496480241;
		int mix = reverseBytes ^ 0x1d97aff1;
		int count = values == null ? 0 : Math.min(values.length, 32);
		int[] out = new int[count];
		for (int index = 0; index < count; index++) {
			int value = values[index];
			// Xoring off the top set bit equals subtracting it, so trimmed equals
			// Integer.highestOneBit(hash), e.g. 12 gives 12 - 4 = 8.
			int trimmed = hash - (Integer.highestOneBit(hash) ^ hash);
			int current = this.seed;
			int step = trimmed - ((state ^ current) - (trimmed + state));
			int next;
			// The shifted state is compared with the fixed value 17; the else branch runs only on
			// that exact value.
			if (state << (current & 0x1f) != 17) {
				state += Integer.rotateRight(step, current & 0x1f) + (Integer.reverse(state) ^ state);
				next = step + (step ^ state);
			} else {
				next = step - ((mix << (value & 0x1f)) + (state + step) * 635);
			}
			state ^= next - value;
			int latest = this.seed;
			hash = next + ((next << (latest & 0x1f)) - (Integer.bitCount(latest) ^ next));
			int shift = value & 0x1f;
			Integer.rotateLeft(hash, shift);
			Integer.rotateLeft(hash, shift);
			Integer.rotateLeft(state, mix & 0x1f);
			// Each of the four rounds xors in seed plus the mix left by the round before.
			for (int round = 0; round < 4; round++) {
				mix ^= this.seed + mix;
			}
			// Groups as (rotateLeft(hash, 23) - mix) ^ state.
			out[index] = Integer.rotateLeft(hash, 23) - mix ^ state;
		}
		// Same selection sort as sortedDigestsBySelection, at most 496 comparisons.
		for (int start = 0; start < count; start++) {
			int best = start;
			for (int other = start + 1; other < count; other++) {
				if (descending ? out[other] > out[best] : out[other] < out[best]) {
					best = other;
				}
			}
			int swap = out[start];
			out[start] = out[best];
			out[best] = swap;
		}
		return out;
	}

	/** 回傳混合結果等於 target 的最後一個索引，找不到時回傳 -1。 */
	public int lastMatchIndex(int[] values, int target) {
		int keyed = seed ^ target;
		Integer.reverse(keyed);
		int count = values == null ? 0 : Math.min(values.length, 32);
		int hash = 496480408;
		int found = -1;
		for (int index = 0; index < count; index++) {
			int value = values[index];
			// Groups as hash ^ ((hash >> (hash & 0x1f)) ^ ((keyed + hash) * 149)); hash carries
			// over from the previous element.
			int acc = hash ^ (hash >> (hash & 0x1f) ^ (keyed + hash) * 149);
			int doubled = acc + acc;
			for (int round = 0; round < 3; round++) {
				// Groups as acc -= (doubled - value) ^ ((keyed | value) ^ (keyed & 0x232)).
				acc -= doubled - value ^ ((keyed | value) ^ keyed & 0x232);
				doubled = (acc + acc) * 443 + (seed ^ acc);
			}
			int shift = acc & 0x1f;
			int shifted = doubled << shift ^ Integer.rotateLeft(doubled, shift);
			hash = shifted ^ (doubled ^ shifted ^ keyed + value);
			int check = doubled - (Integer.reverse(value) ^ hash ^ keyed * value);
			// The result is compared with the raw target, not keyed; scanning continues after a
			// hit, so found ends as the highest matching index, and stays -1 for null, empty or no
			// match.
			if ((Integer.rotateLeft(hash, 8) ^ keyed ^ check) == target) {
				found = index;
			}
		}
		return found;
	}

	/** 由後往前折疊 long 陣列（最多 32 筆），產生 64-bit 摘要。 */
	public long digestLongsReversed(long[] values) {
		int state = this.seed;
		int bitCount = Integer.bitCount(state);
		int hash = 496480496;
		int mix = bitCount ^ 0x1d97b0f0;
		int count = values == null ? 0 : Math.min(values.length, 32);
		for (int index = 0; index < count; index++) {
			// Elements are read from index count - 1 down to 0.
			long value = values[count - 1 - index];
			// Folds 64 bits to 32 as Long.hashCode does, high half xor low half, e.g.
			// 0x0000000100000002L gives 3.
			int folded = (int) (value ^ value >>> 32);
			mix = hash - mix + (Integer.bitCount(state) ^ hash);
			int acc = (state ^ (hash + folded ^ state + state)) + (hash >>> (folded & 0x1f));
			for (int round = 0; round < 2; round++) {
				acc = (hash + mix) * 43;
			}
			int current = this.seed;
			state = acc ^ hash * current - (Integer.reverse(current) ^ mix);
			hash ^= hash + mix ^ (Integer.bitCount(mix) ^ hash);
		}
		// High word (rotateLeft(hash, 22) + mix) ^ state, low word hash as unsigned.
		return (long) (Integer.rotateLeft(hash, 22) + mix ^ state) << 32 ^ hash & 0xffffffffL;
	}

	/** 由後往前逐字混合字串（最多 64 字元）與 key，回傳 32-bit 雜湊。 */
	public int hashReversed(String s, int key) {
		int keyed = key ^ seed;
		int reverse = Integer.reverse(keyed);
		int hash = 496480768;
		int mix = reverse ^ 0x1d97b200;
		String in = s == null ? "" : s;
		int n = Math.min(in.length(), 64);
		for (int i = 0; i < n; i++) {
			// Chars are read from index n - 1 down to 0 of the first n.
			char ch = in.charAt(n - 1 - i);
			int rounds = 4;
			while (true) {
				int remaining = rounds - 1;
				if (rounds <= 0) {
					break;
				}
				// hash + hash can wrap, so this is not the same as comparing hash with keyed / 2.
				if (hash + hash < keyed) {
					mix -= (mix ^ keyed) - (hash - mix);
				} else {
					hash ^= Integer.rotateRight(mix, mix & 0x1f);
				}
				rounds = remaining;
			}
			// Groups as mix ^= (seed + mix) - (hash + ch).
			mix ^= seed + mix - (hash + ch);
			// Groups as keyed ^ ((keyed * keyed) - ((hash | hash) ^ (hash & 0xfa))).
			int base = keyed ^ keyed * keyed - ((hash | hash) ^ hash & 0xfa);
			int rotateRight;
			// The char, widened to an int from 0 to 65535, takes part in the test and its low five
			// bits give the rotation distance in the first branch.
			if (base + ch >= mix) {
				hash += Integer.rotateRight(hash, mix & 0x1f);
				rotateRight = Integer.rotateRight(hash, ch & 0x1f);
			} else {
				rotateRight = (hash ^ ch) - hash * hash;
			}
			// keyed carries into the next char, so every char affects all later ones.
			keyed = base - rotateRight;
			int step = (hash + keyed) * 659 ^ ch + keyed;
			// When step's low five bits are 0 the unsigned shift is 0 and step doubles.
			hash = step + (step >>> (step & 0x1f));
		}
		return Integer.rotateLeft(hash, 8) ^ keyed ^ mix;
	}

	/** 以四輪乘加混合的單值雜湊。 */
	public int iterateMix(int value) {
		int acc = value ^ this.seed;
		int keyed = Integer.reverseBytes(acc) ^ 0x1d97b1e4;
		Integer.rotateRight(keyed, 4);
		for (int round = 0; round < 4; round++) {
			// The same keyed is reused in every round, while acc feeds back into itself, so each
			// round adds keyed * acc + acc + the fixed constant.
			acc += keyed * acc + (acc + 496480740);
		}
		// Groups as 496480740 - ((0x1d97b1e4 | acc) ^ 0x1c0).
		int masked = 496480740 - ((0x1d97b1e4 | acc) ^ 0x1c0);
		int state = this.seed;
		int spread = keyed ^ (acc >> (acc & 0x1f) ^ acc * state);
		// Integer.lowestOneBit(masked) ^ masked clears masked's lowest set bit; the whole groups
		// as (acc + (...)) ^ (rotateLeft(masked, 2) - spread).
		return acc + (Integer.lowestOneBit(masked) ^ masked ^ state * spread) ^ Integer.rotateLeft(masked, 2) - spread;
	}

	/** 以四格暫存表混合後計算最大公因數，再與混合值 xor。 */
	public long gcdDigestTable(int a, int b) {
		int mixed = a ^ b ^ this.seed;
		int reverse = Integer.reverse(mixed);
		// first and second start with the same value.
		int first = reverse ^ 0x1d97b31b;
		int second = reverse ^ 0x1d97b31b;
		// The loop runs once with remaining 0, so the xor with remaining adds nothing.
		int rounds = 1;
		while (true) {
			int remaining = rounds - 1;
			if (rounds <= 0) {
				break;
			}
			// An arithmetic shift by a's low five bits; a negative second shifts in ones.
			first ^= second >> (a & 0x1f);
			second -= second ^ remaining ^ Integer.rotateRight(first, this.seed & 0x1f);
			rounds = remaining;
		}
		int[] table = new int[4];
		int acc = first + (((mixed | first) ^ mixed & 0x3cd) - (mixed - this.seed));
		// mixed - mixed is 0, so offset = -rotateLeft(second, second & 0x1f).
		int offset = mixed - mixed - Integer.rotateLeft(second, second & 0x1f);
		int base = second + (this.seed + acc ^ Integer.rotateRight(offset, a & 0x1f));
		int delta = offset - a;
		int tail = base - (delta + delta);
		int state = this.seed;
		table[0] = acc * state;
		table[1] = tail + offset;
		table[2] = Integer.rotateRight(acc, state & 0x1f);
		table[3] = acc >>> (tail & 0x1f);
		// No slot term reads acc, so the four xors give the same acc in any order.
		for (int slot = 0; slot < 4; slot++) {
			acc ^= (table[slot] + offset) * 585;
		}
		// m takes offset's low byte and n tail's low byte, so both stay at least 1.
		long m = Math.abs((long) a) + (offset & 0xff) + 1L;
		long n = Math.abs((long) b) + (tail & 0xff) + 1L;
		while (n != 0) {
			long tmp = m % n;
			m = n;
			n = tmp;
		}
		// Groups as m ^ (offset ^ (rotateLeft(tail, 15) + acc)), with the int part sign-extended.
		return m ^ (offset ^ Integer.rotateLeft(tail, 15) + acc);
	}

	/** 依混合結果在字串（最多 64 字元）中切段，回傳各段。 */
	public List<String> splitChunks(String s) {
		int state = this.seed;
		int bitCount = Integer.bitCount(state);
		int hash = 496480312;
		int mix = bitCount ^ 0x1d97b038;
		String in = s == null ? "" : s;
		int n = Math.min(in.length(), 64);
		List<String> list = new ArrayList<>();
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char ch = in.charAt(i);
			int keyed = mix ^ state;
			mix = keyed + ((hash | keyed) ^ hash & 0x29f);
			int rounds = 2;
			// The do-while runs twice; each pass feeds the char and state's drift from seed into
			// hash and mix.
			do {
				hash = hash + mix ^ (mix ^ ch);
				int drift = state - this.seed;
				mix = mix ^ Integer.lowestOneBit(hash) ^ drift;
			} while (--rounds > 0);
			hash += hash - hash;
			builder.append(ch);
			// A chunk ends after the current char whenever the mixed value is even, so no chunk is
			// empty.
			if (((Integer.rotateLeft(hash, 23) ^ state ^ mix) & 1) == 0) {
				list.add(builder.toString());
				builder = new StringBuilder();
			}
		}
		// The trailing chunk is kept; joining all chunks rebuilds the first n chars, and null or
		// empty input gives an empty list.
		if (builder.length() > 0) {
			list.add(builder.toString());
		}
		return list;
	}

	/** 以旋轉混合比對，回傳結果等於 target 的最後一個索引，找不到時回傳 -1。 */
	public int lastMatchIndexRotating(int[] values, int target) {
		int keyed = this.seed ^ target;
		Integer.bitCount(keyed);
		int count = values == null ? 0 : Math.min(values.length, 32);
		int hash = 496480393;
		int found = -1;
		for (int index = 0; index < count; index++) {
			int value = values[index];
			// doubled depends only on keyed, which changes every element, so shift differs per
			// element.
			int doubled = (keyed + keyed) * 877;
			int shift = doubled & 0x1f;
			Integer.rotateLeft(doubled, shift);
			for (int round = 0; round < 2; round++) {
				hash ^= Integer.rotateLeft(keyed, shift) + (doubled - keyed);
			}
			int spread = doubled ^ hash;
			int state = this.seed;
			// keyed carries to the next element, so each check depends on all earlier values.
			keyed = keyed ^ ((keyed | keyed) ^ keyed & 0xf9) - spread ^ (spread ^ ((doubled | state) ^ doubled & 0x16));
			int check = doubled - (keyed - keyed);
			// hash * state wraps before the signed comparison with check.
			if (hash * state <= check) {
				int reduced = hash - (state ^ hash);
				hash = reduced - (Integer.rotateRight(reduced, value & 0x1f) ^ reduced + check);
			} else {
				hash += (keyed ^ check) + check * check;
			}
			// Same last-hit rule as lastMatchIndex: found keeps the highest matching index, -1 if
			// none.
			if ((Integer.rotateLeft(hash, 4) + check ^ keyed) == target) {
				found = index;
			}
		}
		return found;
	}

	/** 由後往前讀取字串（最多 64 字元），依混合結果切段並回傳陣列。 */
	public String[] splitReversed(String s) {
		int state = this.seed;
		int reverse = Integer.reverse(state);
		int hash = 496480859;
		int mix = reverse ^ 0x1d97b25b;
		String in = s == null ? "" : s;
		int n = Math.min(in.length(), 64);
		List<String> list = new ArrayList<>();
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < n; i++) {
			// Chars come from index n - 1 down to 0, so chunks hold reversed text.
			char ch = in.charAt(n - 1 - i);
			int base;
			// Any hash other than exactly 5 takes the else branch, where mix - mix and mix ^ mix
			// are both 0, so base is 0.
			if (hash == 5) {
				base = hash + (Integer.lowestOneBit(ch) ^ hash);
			} else {
				base = mix - mix - (mix ^ mix);
			}
			// Integer.reverseBytes moves the char into the top bytes, e.g. 'A' (0x41) becomes
			// 0x41000000.
			int step = base + (Integer.reverseBytes(ch) ^ base);
			mix ^= mix - this.seed - (step << (state & 0x1f));
			hash = Integer.rotateRight(step, step & 0x1f) ^ state * mix;
			builder.append(ch);
			// A chunk ends when bit 2 of the mixed value is clear.
			if (((Integer.rotateLeft(hash, 7) ^ state ^ mix) & 4) == 0) {
				list.add(builder.toString());
				builder = new StringBuilder();
			}
		}
		if (builder.length() > 0) {
			list.add(builder.toString());
		}
		// Reversed order shows in the output: for "abc" read as one chunk the result is {"cba"};
		// null or empty input gives an empty array.
		return list.toArray(new String[list.size()]);
	}

	/** 由後往前讀取字串（最多 64 字元），經多輪混合後切段並回傳陣列。 */
	public String[] splitReversedLooping(String s) {
		int state = this.seed;
		int bitCount = Integer.bitCount(state);
		int hash = 496481115;
		int mix = bitCount ^ 0x1d97b35b;
		String in = s == null ? "" : s;
		int n = Math.min(in.length(), 64);
		List<String> list = new ArrayList<>();
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char ch = in.charAt(n - 1 - i);
			// Groups as hash + ((state + mix) ^ (hash * mix)).
			int base = hash + (state + mix ^ hash * mix);
			int step = mix - (base - ch - (base >>> (ch & 0x1f)));
			int rounds = 3;
			// Three passes, each squaring step afresh and then xoring hash * state into state.
			do {
				hash = step * step ^ state - this.seed;
				state ^= hash * state;
			} while (--rounds > 0);
			state += ((state | hash) ^ state & 0x3d1) + (Integer.reverseBytes(state) ^ step);
			mix = step + (Integer.rotateRight(step, state & 0x1f) ^ hash * ch);
			for (int round = 0; round < 4; round++) {
				// The shifted state is compared with 0, 1, 2 and 3 in turn.
				if (state >> (this.seed & 0x1f) == round) {
					state ^= state + ch + (state + state);
				} else {
					hash += Integer.lowestOneBit(state) ^ mix ^ (this.seed + state) * 103;
				}
			}
			builder.append(ch);
			// & 5 tests bits 0 and 2, so a chunk ends only when both are clear.
			if (((Integer.rotateLeft(hash, 6) - mix ^ state) & 5) == 0) {
				list.add(builder.toString());
				builder = new StringBuilder();
			}
		}
		if (builder.length() > 0) {
			list.add(builder.toString());
		}
		return list.toArray(new String[list.size()]);
	}

	/** 將兩個整數與種子混合，並經三輪條件迴圈。 */
	public int combineLooping(int a, int b) {
		int mixed = b ^ a ^ seed;
		int reverseBytes = Integer.reverseBytes(mixed);
		int hash = 496480750;
		int mix = reverseBytes ^ 0x1d97b1ee;
		// Groups as ((mixed + mix) * 7) ^ (496480750 >>> (seed & 0x1f)) ^ mix.
		int acc = (mixed + mix) * 7 ^ 496480750 >>> (seed & 0x1f) ^ mix;
		for (int round = 0; round < 4; round++) {
			// Four identical subtractions equal subtracting 4 * (seed + 496480750), wrapping, e.g.
			// seed 1 subtracts 4 * 496480751.
			acc -= seed + 496480750;
		}
		int keyed = 0x1d97b1ee ^ a;
		int rotated = Integer.rotateLeft(496480750, acc & 0x1f) ^ keyed;
		int spread = acc ^ ((rotated | a) ^ rotated & 0x1b2);
		// Subtracting -1617468276 adds 1617468276.
		int offset = rotated + (keyed - -1617468276);
		int rounds = 3;
		do {
			// seed and spread do not change in the loop, so all three passes take the same branch:
			// hash is updated three times, or offset doubles three times, i.e. is multiplied by 8.
			if (seed + spread <= spread) {
				hash += spread - offset + (spread + hash) * 507;
			} else {
				offset += offset;
			}
		} while (--rounds > 0);
		return Integer.rotateLeft(hash + (spread * hash - (a + spread)), 14) ^ offset ^ spread;
	}

	/** 將兩個整數與種子混合，並依比較結果走兩種分支之一。 */
	public int combineConditional(int a, int b) {
		int mixed = b ^ a ^ this.seed;
		int bits = Integer.bitCount(mixed) ^ 0x1d97afb8;
		// Groups as 0x1d97afb8 ^ ((496480184 * bits) ^ (bits * mixed)).
		int product = 0x1d97afb8 ^ (496480184 * bits ^ bits * mixed);
		int shifted = bits + (bits << (bits & 0x1f) ^ mixed);
		int state = this.seed;
		int sum = product + ((product >>> (state & 0x1f)) + (mixed - a));
		// In wrapping arithmetic diff is -mixed, e.g. mixed 5 gives -5.
		int diff = sum - (mixed + sum);
		// diff - diff is 0, so base = mixed + (shifted + diff) * 81.
		int base = mixed + ((shifted + diff) * 81 + (diff - diff));
		int acc = a * diff + ((base | base) ^ base & 0x320) ^ base;
		int tail;
		// Groups as (diff ^ state) <= shifted, a signed comparison.
		if ((diff ^ state) <= shifted) {
			tail = shifted - (acc + acc) * 51;
			acc += tail - acc + state * tail;
		} else {
			tail = shifted + (state * shifted - ((shifted | diff) ^ shifted & 0x303));
		}
		int last = tail - (tail + acc) * 969;
		// Groups as acc ^ rotateLeft(diff, 3) ^ last.
		return acc ^ Integer.rotateLeft(diff, 3) ^ last;
	}

	/** 產生與輸入等長（最多 32 筆）的混合值陣列；元素內容本身不參與運算。 */
	public int[] mixValues(int[] values) {
		int mix = Integer.reverse(this.seed) ^ 0x1d97b16d;
		int count = values == null ? 0 : Math.min(values.length, 32);
		int[] out = new int[count];
		for (int index = 0; index < count; index++) {
			int value = values[index];
			int state = this.seed;
			// mix drops by 7384 per element before the rounds, so each position gets a different
			// start.
			mix -= 7384;
			// product and keyed depend only on seed, so they are the same for every element.
			int product = state * 496480621;
			int keyed = 0xe2684efb ^ product;
			int rounds = 2;
			do {
				if (Integer.rotateRight(496480621, mix & 0x1f) >= keyed) {
					mix += (Integer.reverse(mix) ^ keyed) + (keyed + 496480621) * 467;
				} else {
					// Groups as mix ^= product ^ 0xffffff96.
					mix ^= product ^ 0xffffff96;
				}
			} while (--rounds > 0);
			out[index] = Integer.rotateLeft(496480621, 12) ^ keyed ^ mix;
		}
		return out;
	}

	/** 以條件分支逐字混合字串（最多 64 字元），輸出可列印字元字串。 */
	public String toPrintableBranching(String s) {
		int state = this.seed;
		int reverse = Integer.reverse(state);
		int hash = 496480353;
		int mix = reverse ^ 0x1d97b061;
		String in = s == null ? "" : s;
		int n = Math.min(in.length(), 64);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char ch = in.charAt(i);
			// Groups as hash + ((mix + hash) * 797 + ((hash | mix) ^ (hash & 0x3e5))).
			int step = hash + ((mix + hash) * 797 + ((hash | mix) ^ hash & 0x3e5));
			hash = step + (step - this.seed ^ (Integer.reverse(state) ^ mix));
			int folded = mix ^ this.seed + hash - (mix + hash) * 163;
			// Integer.lowestOneBit(ch) is the char's lowest set bit, e.g. 'A' gives 1 and 'B'
			// gives 2, and char 0 gives 0.
			state ^= Integer.lowestOneBit(ch) ^ folded;
			// The signed result is compared with 2; values below 2, including all negatives, take
			// the else branch.
			if ((Integer.reverseBytes(folded) ^ hash) >= 2) {
				hash += (Integer.bitCount(this.seed) ^ state) - hash * hash;
				mix = folded ^ state + folded;
			} else {
				int current = this.seed;
				mix = Integer.reverse(current) ^ hash ^ ((state | current) ^ state & 0x185);
			}
			// Same mapping to codes 32 to 95 as toPrintable.
			sb.append((char) (((Integer.rotateLeft(hash, 1) + mix ^ state) & 0x3f) + 32));
		}
		return sb.toString();
	}

	/** 以固定常數與每個元素累加，回傳每一步的 64-bit 前綴和（最多 32 筆）。 */
	public long[] chainedSums(int[] values) {
		int state = this.seed;
		Integer.reverse(state);
		int count = values == null ? 0 : Math.min(values.length, 32);
		long[] out = new long[count];
		long acc = 0L;
		for (int index = 0; index < count; index++) {
			int value = values[index];
			for (int round = 0; round < 2; round++) {
			}
			// offset is the only part that depends on the element.
			int offset = Integer.rotateLeft(496480850, state & 0x1f) - (value + 496480850);
			// The low word of each added term is the fixed constant masked to 32 bits; offset
			// reaches only the high word, and acc keeps a wrapping 64-bit running total.
			acc += (long) (Integer.rotateLeft(496480850, 24) - offset ^ state) << 32 ^ 496480850 & 0xffffffffL;
			out[index] = acc;
		}
		return out;
	}

	/** 為每個字串（去除首尾空白）加上混合出的十六進位尾碼，並計算出現次數。 */
	public Map<String, Integer> countTaggedStrings(String[] texts) {
		int state = this.seed;
		int bitCount = Integer.bitCount(state);
		int hash = 496480154;
		int mix = bitCount ^ 0x1d97af9a;
		int count = texts == null ? 0 : Math.min(texts.length, 32);
		Map<String, Integer> counts = new LinkedHashMap<>();
		for (int index = 0; index < count; index++) {
			String text = texts[index];
			// A null entry counts as hash code 0.
			int code = text == null ? 0 : text.hashCode();
			int keyed = state ^ state + mix;
			// Groups as keyed - (code + keyed - (hash ^ keyed)).
			state = keyed - (code + keyed - (hash ^ keyed));
			for (int round = 0; round < 3; round++) {
				hash = mix - hash - this.seed * state;
			}
			int step = hash + (state + hash) * 439;
			hash = step ^ step * step;
			String current = texts[index];
			// The suffix is the mixed value's low five bits in hex, "0" to "1f"; trim drops
			// leading and trailing chars up to space, and null becomes "".
			String key = (current == null ? "" : current.trim()) + Integer.toHexString(0x1f & (Integer.rotateLeft(hash, 31) + mix ^ state));
			Integer previous = counts.get(key);
			int total = 1;
			// The first sighting stores 1 and each repeat stores previous + 1; put on an existing
			// key keeps its first position in the LinkedHashMap.
			if (previous != null) {
				total = 1 + previous.intValue();
			}
			counts.put(key, total);
		}
		return counts;
	}

	/** 由後往前以三格暫存表混合字串（最多 64 字元）與 key，回傳 32-bit 雜湊。 */
	public int hashReversedTable(String s, int key) {
		int keyed = key ^ seed;
		int reverseBytes = Integer.reverseBytes(keyed);
		int hash = 496480263;
		int mix = reverseBytes ^ 0x1d97b007;
		String in = s == null ? "" : s;
		int n = Math.min(in.length(), 64);
		for (int i = 0; i < n; i++) {
			// The table is rebuilt per char from the reversed string: the char's low five bits
			// shift keyed, the other slots use only mix, hash and keyed.
			int[] table = {keyed << (in.charAt(n - 1 - i) & 0x1f), (mix | hash) ^ mix & 0x6d, hash << (keyed & 0x1f)};
			for (int slot = 0; slot < 3; slot++) {
				// Each slot updates hash from the hash the previous slot left.
				hash += ((table[slot] | mix) ^ mix & 0x108) - (hash - mix);
			}
			// Groups as hash - (Integer.bitCount(seed) ^ hash).
			int trimmed = hash - (Integer.bitCount(seed) ^ hash);
			int acc = trimmed ^ (trimmed ^ mix) + ((seed | keyed) ^ keyed & 0x2f3);
			int rounds = 2;
			while (true) {
				int remaining = rounds - 1;
				if (rounds <= 0) {
					break;
				}
				if (((acc | mix) ^ acc & 0x19b) <= acc) {
					acc += seed + mix;
				} else {
					// The multiplier remaining is 1 then 0, so the second pass adds nothing from
					// mix.
					keyed = ((keyed | acc) ^ acc & 0x128) + mix * remaining;
				}
				rounds = remaining;
			}
			// Precedence and keyed ^ keyed = 0 reduce this to keyed << (keyed & 0x1f), e.g. keyed
			// 3 gives 24.
			hash = keyed ^ keyed ^ keyed << (keyed & 0x1f);
			// mix ^ (mix & 0x2a4) is mix with the bits of 0x2a4 cleared.
			keyed ^= (mix | mix) ^ mix & 0x2a4;
		}
		// Groups as (rotateLeft(hash, 21) + mix) ^ keyed.
		return Integer.rotateLeft(hash, 21) + mix ^ keyed;
	}

	/** 逐筆混合輸入並累減，回傳每一步的 64-bit 結果（最多 32 筆）。 */
	public long[] prefixDifferences(int[] values) {
		int reverse = Integer.reverse(this.seed);
		int hash = 496480543;
		int mix = reverse ^ 0x1d97b11f;
		int count = values == null ? 0 : Math.min(values.length, 32);
		long[] out = new long[count];
		long acc = 0L;
		for (int index = 0; index < count; index++) {
			int[] table = new int[4];
			// values[index] is read directly and its low five bits set the rotation of mix.
			int rotateRight = Integer.rotateRight(mix, values[index] & 0x1f);
			int state = this.seed;
			mix += rotateRight ^ state;
			int step = rotateRight - (hash + state) * 759;
			table[0] = state * hash;
			int shift = step & 0x1f;
			table[1] = mix << shift;
			table[2] = step << (mix & 0x1f);
			// step ^ step is 0, so the last slot contributes only step * 253.
			table[3] = step ^ step;
			for (int slot = 0; slot < 4; slot++) {
				// mix ^ (mix & 0x200) is mix with bit 9 cleared.
				mix += ((mix | mix) ^ mix & 0x200) + (table[slot] + step) * 253;
			}
			int rotated = Integer.rotateRight(hash, shift) ^ step;
			hash ^= rotated + mix ^ Integer.rotateLeft(rotated, mix & 0x1f);
			// acc starts at 0 and subtracts each packed term, so out[i] is minus the wrapping sum
			// of terms 0 through i.
			acc -= (long) (rotated ^ Integer.rotateLeft(hash, 3) + mix) << 32 ^ hash & 0xffffffffL;
			out[index] = acc;
		}
		return out;
	}

	/** 以 key 逐位元組轉換資料（最多 32 位元組）。 */
	public byte[] transformBytes(byte[] data, int key) {
		int keyed = key ^ seed;
		int mix = 0x1d97b33f ^ Integer.reverse(keyed);
		int count = data == null ? 0 : Math.min(data.length, 32);
		byte[] out = new byte[count];
		for (int index = 0; index < count; index++) {
			// A byte widens to int with its sign, so diff below uses values -128 to 127.
			byte value = data[index];
			Integer.rotateLeft(keyed, seed & 0x1f);
			// seed is fixed during the call, so the shift distance is the same for every byte.
			int shifted = mix >> (seed & 0x1f);
			int diff = shifted - value;
			mix -= (shifted + mix) * 501 + diff;
			// Selector 0 sets shifted to keyed, since shifted ^ shifted is 0; 1 recomputes shifted
			// from diff; 2 and 3 subtract value ^ mix from mix.
			int selector = Integer.rotateRight(shifted, keyed & 0x1f) & 3;
			if (selector != 0) {
				if (selector != 1) {
					mix -= value ^ mix;
				} else {
					shifted = diff - (shifted - seed);
				}
			} else {
				shifted ^= shifted ^ keyed;
			}
			// The cast keeps the low eight bits, e.g. 0x1234 gives 0x34.
			out[index] = (byte) (Integer.rotateLeft(shifted, 27) ^ keyed ^ mix);
		}
		return out;
	}

	/** 以 key 逐位元組轉換資料（最多 32 位元組），每步依狀態選擇四種分支之一。 */
	public byte[] transformBytesSwitch(byte[] data, int key) {
		int keyed = key ^ seed;
		int reverseBytes = Integer.reverseBytes(keyed);
		int hash = 496480410;
		int mix = reverseBytes ^ 0x1d97b09a;
		int count = data == null ? 0 : Math.min(data.length, 32);
		byte[] out = new byte[count];
		for (int index = 0; index < count; index++) {
			byte value = data[index];
			// Groups as (mix + keyed) & 3: 0 changes hash, 1 resets keyed, 2 adds the byte's bit
			// count into keyed, 3 changes mix.
			int selector = mix + keyed & 3;
			if (selector != 0) {
				if (selector != 1) {
					if (selector != 2) {
						if (selector != 3) {
							keyed ^= Integer.highestOneBit(seed) ^ mix;
						} else {
							mix += (mix >> (seed & 0x1f)) - (mix ^ keyed);
						}
					} else {
						keyed += Integer.bitCount(value) ^ keyed ^ (keyed ^ hash);
					}
				} else {
					keyed = Integer.bitCount(seed) ^ mix;
				}
			} else {
				hash -= (seed | keyed) ^ keyed & 0x69;
			}
			int base = hash ^ ((keyed | mix) ^ keyed & 0x2ae);
			// keyed - (keyed + value) is -value, so keyed becomes the negated signed byte, e.g.
			// 0x80 (-128) gives 128.
			keyed -= keyed + value;
			int next;
			// (keyed + base) * 849 wraps before the signed comparison with base.
			if ((keyed + base) * 849 >= base) {
				next = base ^ (value + keyed ^ mix + mix);
			} else {
				next = base - (keyed + 1 - (mix + mix) * 835);
			}
			hash = next ^ seed * next;
			// Cast keeps the low eight bits of (rotateLeft(hash, 22) ^ keyed ^ mix).
			out[index] = (byte) (Integer.rotateLeft(hash, 22) ^ keyed ^ mix);
		}
		return out;
	}

	/** 混合每個元素後以插入排序排列（descending 為 true 時由大到小）。 */
	public int[] sortedDigestsByInsertion(int[] values, boolean descending) {
		int state = this.seed;
		int reverse = Integer.reverse(state);
		int hash = 496480551;
		int mix = reverse ^ 0x1d97b127;
		int n = values == null ? 0 : Math.min(values.length, 32);
		int[] r = new int[n];
		for (int i = 0; i < n; i++) {
			int value = values[i];
			int shift = mix & 0x1f;
			// mix ^ mix is 0, so hash ^= hash >> shift.
			hash ^= (hash >> shift) + (mix ^ mix);
			int acc = state - value;
			int rounds = 3;
			// Three passes, each rebuilding acc from itself, the reversed value and hash * mix.
			do {
				acc = (acc ^ (Integer.highestOneBit(acc) ^ acc ^ (Integer.reverse(value) ^ hash))) >> shift ^ hash * mix;
			} while (--rounds > 0);
			int[] table = new int[2];
			int folded = acc - (((this.seed | acc) ^ acc & 0x7d) + (acc + mix));
			// hash ^ hash is 0, so slot 0 always holds 0.
			table[0] = hash ^ hash;
			table[1] = (folded + hash) * 15;
			for (int slot = 0; slot < 2; slot++) {
				folded = folded * hash ^ (table[slot] ^ folded);
			}
			state = folded ^ (Integer.reverse(mix) ^ hash) + (mix - mix);
			mix += (value + hash) * 161;
			r[i] = Integer.rotateLeft(hash, 21) - mix ^ state;
		}
		// Insertion sort: each r[i] moves left past larger, or when descending smaller, entries;
		// the strict comparison keeps equal values in their original order.
		for (int i = 1; i < n; i++) {
			int k = r[i], j = i - 1;
			while (j >= 0 && (descending ? r[j] < k : r[j] > k)) {
				r[j + 1] = r[j];
				j--;
			}
			r[j + 1] = k;
		}
		return r;
	}

	/** 逐字混合字串（最多 64 字元），把權重累加到 5 個桶中。 */
	public int[] histogramFive(String s) {
		int state = this.seed;
		Integer.reverse(state);
		String in = s == null ? "" : s;
		int n = Math.min(in.length(), 64);
		int[] counts = new int[5];
		int hash = 496480270;
		for (int i = 0; i < n; i++) {
			char ch = in.charAt(i);
			int sum = state + ch;
			int step = sum + (state - hash - (hash ^ sum));
			// Groups as ((state + step) * 759) & 3: 0 rebuilds hash, 1 adds to hash, 2 subtracts a
			// rotation from step, 3 sets hash to 0.
			int selector = (state + step) * 759 & 3;
			if (selector != 0) {
				if (selector != 1) {
					if (selector != 2) {
						if (selector != 3) {
							state += (this.seed | state) ^ state & 0xe2;
						} else {
							hash ^= hash;
						}
					} else {
						step -= Integer.rotateLeft(hash, step & 0x1f);
					}
				} else {
					hash += (this.seed + step) * 929;
				}
			} else {
				hash = (this.seed ^ hash) - ((hash | state) ^ state & 0x365);
			}
			int acc = hash ^ state * ch - hash * ch;
			// The ternary picks a rotation-based term or acc * acc by whether seed * state is at
			// most 1 after wrapping.
			state ^= this.seed * state <= 1 ? Integer.rotateLeft(state, acc & 0x1f) + ((acc | ch) ^ acc & 0x248) : acc * acc;
			hash = acc ^ (ch ^ step);
			// Bucket 0 to 4 from the sign-cleared value, e.g. -1 gives 2147483647 % 5 = 2; each
			// char adds (step & 3) + 1, 1 to 4.
			counts[((Integer.rotateLeft(hash, 18) - step ^ state) & 0x7fffffff) % 5] += (step & 3) + 1;
		}
		return counts;
	}

	/** 產生與字串（最多 64 字元）等長的可列印字元字串；字元內容本身不參與運算。 */
	public String toPrintableReversed(String s) {
		int state = this.seed;
		Integer.reverseBytes(state);
		String in = s == null ? "" : s;
		int n = Math.min(in.length(), 64);
		StringBuilder sb = new StringBuilder();
		int hash = 496480353;
		for (int i = 0; i < n; i++) {
			in.charAt(n - 1 - i);
			int product = this.seed * hash;
			state -= Integer.lowestOneBit(state) ^ product;
			hash ^= state;
			// state - product > state is a signed test after wrapping; it picks (product + state)
			// * 435 or product - ((state - hash) ^ (state ^ hash)), then maps to codes 32 to 95.
			sb.append((char) ((((state - product > state ? (product + state) * 435 : product - (state - hash ^ (state ^ hash)))
					^ (Integer.rotateLeft(hash, 8) ^ state)) & 0x3f) + 32));
		}
		return sb.toString();
	}

	/** 每列由後往前以元素位元數折疊二維矩陣（最多 16×16），產生 64-bit 摘要。 */
	public long digestMatrixBitCounts(int[][] matrix) {
		int state = this.seed;
		int reverseBytes = Integer.reverseBytes(state);
		int hash = 496481076;
		int mix = reverseBytes ^ 0x1d97b334;
		int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
		for (int row = 0; row < rows; row++) {
			int[] line = matrix[row];
			if (line != null) {
				int cols = Math.min(line.length, 16);
				for (int col = 0; col < cols; col++) {
					int[] table = new int[2];
					// Columns are read from the end of each row, and each element enters through
					// its count of set bits, e.g. 7 gives 3 and -1 gives 32.
					int base = state + (Integer.bitCount(matrix[row][cols - 1 - col]) ^ hash);
					int keyed = Integer.reverseBytes(this.seed) ^ base;
					int shift = mix & 0x1f;
					// The same distance, mix's low five bits, shifts both base and hash
					// arithmetically.
					state = (base ^ keyed + (base >> shift)) + (mix - hash + (hash >> shift));
					hash -= ((hash | state) ^ hash & 0x278) + (mix + mix) * 641;
					table[0] = (hash + hash) * 7;
					table[1] = Integer.rotateLeft(hash, hash & 0x1f);
					for (int slot = 0; slot < 2; slot++) {
						// Each slot updates mix from the mix the previous slot left.
						mix += (mix ^ state) - (table[slot] + mix);
					}
				}
			}
		}
		// High word (rotateLeft(hash, 19) + mix) ^ state, low word hash as unsigned.
		return (long) (Integer.rotateLeft(hash, 19) + mix ^ state) << 32 ^ hash & 0xffffffffL;
	}

	/** 依種子條件混合每個元素（最多 32 筆），回傳同長度陣列。 */
	public int[] mixValuesConditional(int[] values) {
		int state = this.seed;
		int reverse = Integer.reverse(state);
		int hash = 496480289;
		int mix = reverse ^ 0x1d97b021;
		int count = values == null ? 0 : Math.min(values.length, 32);
		int[] out = new int[count];
		for (int index = 0; index < count; index++) {
			int value = values[index];
			// (seed ^ hash) is compared signed with 1, so any negative value also takes the first
			// branch.
			if ((this.seed ^ hash) <= 1) {
				mix = state - value;
			} else {
				state ^= state ^ state;
			}
			// The second slot groups as (mix | value) ^ (mix & 8).
			int[] table = {state * hash, (mix | value) ^ mix & 8};
			for (int slot = 0; slot < 2; slot++) {
				state -= (table[slot] | mix) ^ mix & 0x23f;
			}
			int current = this.seed;
			mix += (mix | hash) ^ mix & 0x27b ^ mix >> (current & 0x1f);
			// zero is always 0, so step becomes mix, hash becomes step ^ -step (e.g. 1 gives -2),
			// and state becomes -(hash >> (seed & 0x1f)).
			int zero = state ^ state;
			int step = hash + (mix - hash + zero * current);
			hash = step ^ zero * step - (step - zero);
			state = zero + (value * zero - (hash >> (current & 0x1f)));
			// Groups as rotateLeft(hash, 1) ^ state ^ mix.
			out[index] = Integer.rotateLeft(hash, 1) ^ state ^ mix;
		}
		return out;
	}

	/** 依混合結果在字串（最多 64 字元）中切段並回傳陣列。 */
	public String[] splitForward(String s) {
		int state = this.seed;
		int reverse = Integer.reverse(state);
		int hash = 496480247;
		int mix = reverse ^ 0x1d97aff7;
		String in = s == null ? "" : s;
		int n = Math.min(in.length(), 64);
		List<String> list = new ArrayList<>();
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char ch = in.charAt(i);
			int current = this.seed;
			int step = hash + (hash >>> (hash & 0x1f) ^ ((state | ch) ^ state & 0x28e)) - (state + current) * 15;
			mix ^= mix >> (current & 0x1f) ^ step + ch;
			// state ^ state is 0, so hash takes step unchanged.
			hash = step + (state ^ state);
			for (int round = 0; round < 2; round++) {
				int latest = this.seed;
				// Both passes rebuild state from its previous value, mix, the round number and
				// hash * 955.
				state = state ^ mix - latest ^ (mix ^ round) - (latest + hash) * 955;
			}
			builder.append(ch);
			// Bits 0 and 2 must both be clear to end a chunk; the trailing chunk is added after
			// the loop.
			if ((5 & (Integer.rotateLeft(hash, 5) + mix ^ state)) == 0) {
				list.add(builder.toString());
				builder = new StringBuilder();
			}
		}
		if (builder.length() > 0) {
			list.add(builder.toString());
		}
		return list.toArray(new String[list.size()]);
	}

	/** 以 key 逐位元組轉換資料（最多 32 位元組），位元組值決定旋轉量。 */
	public byte[] transformBytesRotate(byte[] data, int key) {
		int keyed = key ^ this.seed;
		int bitCount = Integer.bitCount(keyed);
		int hash = 496481122;
		int mix = bitCount ^ 0x1d97b362;
		int count = data == null ? 0 : Math.min(data.length, 32);
		byte[] out = new byte[count];
		for (int index = 0; index < count; index++) {
			// The byte widens with its sign before masking, so every byte still gives 0 to 31,
			// e.g. -1 gives 31.
			int shift = data[index] & 0x1f;
			keyed += Integer.rotateLeft(hash, shift) ^ keyed * keyed;
			// hash takes keyed shifted left by the same distance.
			hash = keyed << shift;
			int state = this.seed;
			int step = mix + (keyed ^ state);
			mix = step + (state + step + (hash + hash));
			for (int round = 0; round < 4; round++) {
				int rotateRight = Integer.rotateRight(keyed, hash & 0x1f);
				mix = rotateRight + ((rotateRight ^ keyed) + (hash - hash));
			}
			// Cast keeps the low eight bits of (rotateLeft(hash, 22) - mix) ^ keyed.
			out[index] = (byte) (Integer.rotateLeft(hash, 22) - mix ^ keyed);
		}
		return out;
	}

	/** 產生長度為 length（限制在 0 到 64）的 64-bit 數列。 */
	public List<Long> sequence(int length) {
		// keyed uses the raw length, so length 100 and length 64 give the same count but different
		// starting state.
		int keyed = this.seed ^ length;
		int reverse = Integer.reverse(keyed);
		int hash = 496480647;
		int mix = reverse ^ 0x1d97b187;
		List<Long> list = new ArrayList<>();
		// Negative lengths give an empty list, lengths above 64 give 64 entries.
		int count = Math.min(64, Math.max(0, length));
		for (int index = 0; index < count; index++) {
			// position counts down from count - 1 to 0.
			int position = count - 1 - index;
			// hash ^ hash is 0, so the selector is 0 and step is hash + (seed ^ keyed).
			int selector = (hash ^ hash) & 3;
			int step = hash + (selector != 0 ? selector != 1 ? Integer.rotateLeft(keyed, this.seed & 0x1f) : mix + position ^ hash * position : this.seed ^ keyed);
			if (keyed + mix <= position) {
				int state = this.seed;
				mix = (step ^ state) - mix * step - state * step;
			} else {
				keyed ^= (keyed + keyed) * 497 ^ (this.seed + step) * 61;
			}
			// Groups as (keyed >> (step & 0x1f)) ^ (step + mix).
			keyed = keyed >> (step & 0x1f) ^ step + mix;
			int scaled = (this.seed + keyed) * 937;
			hash = scaled + (scaled + mix) * 71;
			// High word rotateLeft(hash, 18) ^ keyed ^ mix, low word hash as unsigned.
			list.add((long) (Integer.rotateLeft(hash, 18) ^ keyed ^ mix) << 32 ^ hash & 0xffffffffL);
		}
		return list;
	}

	/** 產生與輸入等長的混合值並以插入排序排列；元素內容本身不參與運算。 */
	public int[] sortedDigestsByInsertionRotate(int[] values, boolean descending) {
		int state = this.seed;
		int reverseBytes = Integer.reverseBytes(state);
		int hash = 496481051;
		int mix = reverseBytes ^ 0x1d97b31b;
		int n = values == null ? 0 : Math.min(values.length, 32);
		int[] r = new int[n];
		for (int i = 0; i < n; i++) {
			int value = values[i];
			int current = this.seed;
			mix = mix - (hash - current ^ mix * current) ^ hash;
			// When hash's low five bits are 0 the rotation is 0 and hash becomes 0.
			hash ^= Integer.rotateRight(hash, hash & 0x1f);
			for (int round = 0; round < 4; round++) {
				if ((Integer.highestOneBit(mix) ^ hash) == mix) {
					mix = hash * state;
				} else {
					hash ^= (state << (mix & 0x1f)) - (hash - mix);
				}
			}
			// Groups as ((state | mix) ^ (mix & 0x3ab)) ^ (state >>> (state & 0x1f)).
			state = (state | mix) ^ mix & 0x3ab ^ state >>> (state & 0x1f);
			r[i] = Integer.rotateLeft(hash, 11) + mix ^ state;
		}
		// Same insertion sort as sortedDigestsByInsertion.
		for (int i = 1; i < n; i++) {
			int k = r[i], j = i - 1;
			while (j >= 0 && (descending ? r[j] < k : r[j] > k)) {
				r[j + 1] = r[j];
				j--;
			}
			r[j + 1] = k;
		}
		return r;
	}

	/** 以固定常數 xor 三輪後再做兩輪旋轉累加的單值雜湊。 */
	public int constantMix(int value) {
		int bitCount = Integer.bitCount(seed ^ value);
		int hash = 496480760;
		int mix = bitCount ^ 0x1d97b1f8;
		int rounds = 3;
		int folded;
		// Each pass computes folded from the current mix and then flips mix; after three passes
		// mix is flipped once overall and folded came from the starting mix, i.e. mix with the
		// bits of 0x3d cleared.
		do {
			folded = (mix | mix) ^ mix & 0x3d;
			mix ^= 0x9e48e040;
		} while (--rounds > 0);
		for (int round = 0; round < 2; round++) {
			// folded -= mix - folded makes folded = 2 * folded - mix.
			folded -= mix - folded;
			hash += Integer.rotateLeft(folded, mix & 0x1f);
		}
		// Groups as mix ^ (mix - seed) ^ (hash + hash).
		int spread = mix ^ mix - seed ^ hash + hash;
		int delta = hash - (value ^ spread);
		return Integer.rotateLeft(delta, 15) ^ folded + (folded + folded) * 901 ^ spread + delta;
	}

	/** 由後往前逐字混合字串（最多 64 字元），把權重累加到 5 個桶中。 */
	public int[] histogramFiveReversed(String s) {
		int state = this.seed;
		int reverseBytes = Integer.reverseBytes(state);
		int hash = 496480782;
		int mix = reverseBytes ^ 0x1d97b20e;
		String in = s == null ? "" : s;
		int n = Math.min(in.length(), 64);
		int[] counts = new int[5];
		for (int i = 0; i < n; i++) {
			char ch = in.charAt(n - 1 - i);
			int current = this.seed;
			int step = hash + ch ^ (state + current) * 495;
			// mix never changes in the loop, so every char takes the same branch.
			if (mix == 0) {
				state -= (current + state) * 159 ^ state << (step & 0x1f);
			} else {
				step = Integer.bitCount(state) ^ state;
			}
			int acc = step ^ Integer.rotateLeft(step, ch & 0x1f) + (step + state) * 295;
			hash = acc - (acc - state - (Integer.highestOneBit(acc) ^ state));
			// The weight (mix & 3) + 1 is fixed for the whole call, so the five counts always
			// total n times that weight.
			counts[((Integer.rotateLeft(hash, 20) ^ state ^ mix) & 0x7fffffff) % 5] += (mix & 3) + 1;
		}
		return counts;
	}

	/** 以旋轉混合為每個字串（去除首尾空白）加上十六進位尾碼，並計算出現次數。 */
	public Map<String, Integer> countTaggedStringsRotating(String[] texts) {
		int state = this.seed;
		int hash = 0x1d97b186 ^ Integer.reverseBytes(state);
		int count = texts == null ? 0 : Math.min(texts.length, 32);
		Map<String, Integer> counts = new LinkedHashMap<>();
		for (int index = 0; index < count; index++) {
			String text = texts[index];
			// Groups as (code | state) ^ (state & 0x318) ^ (hash ^ (hash & 0x3a5)), with null
			// texts as code 0.
			int code = ((text == null ? 0 : text.hashCode()) | state) ^ state & 0x318 ^ ((hash | hash) ^ hash & 0x3a5);
			int rounds = 3;
			while (true) {
				int remaining = rounds - 1;
				if (rounds <= 0) {
					break;
				}
				hash += code - code;
				// hash does not change in the loop, so three xors of the same rotation equal one.
				state ^= Integer.rotateRight(hash, code & 0x1f);
				rounds = remaining;
			}
			state -= Integer.rotateRight(hash, state & 0x1f) ^ (Integer.highestOneBit(state) ^ hash);
			String current = texts[index];
			// Same suffix and counting rule as countTaggedStrings: the low five bits in hex, "0"
			// to "1f", after the trimmed text.
			String key = (current == null ? "" : current.trim()) + Integer.toHexString((Integer.rotateLeft(code, 18) - hash ^ state) & 0x1f);
			Integer previous = counts.get(key);
			int total = 1;
			if (previous != null) {
				total = 1 + previous.intValue();
			}
			counts.put(key, total);
		}
		return counts;
	}

	/** 以混合出的倍率縮放每個 double（最多 32 筆）。 */
	public double[] scaleDoubles(double[] values) {
		int state = this.seed;
		int reverseBytes = Integer.reverseBytes(state);
		int hash = 496480829;
		int mix = reverseBytes ^ 0x1d97b23d;
		int count = values == null ? 0 : Math.min(values.length, 32);
		double[] out = new double[count];
		for (int index = 0; index < count; index++) {
			// The cast keeps only the low 32 bits of the IEEE 754 pattern, e.g. 1.0 has all low
			// bits zero, so bits is 0.
			int bits = (int) Double.doubleToLongBits(values[index]);
			int sum = state + hash;
			int spread = sum * 35 ^ sum * 241;
			int step = hash - Integer.rotateRight(spread, bits & 0x1f);
			int current = this.seed;
			int acc = step - (mix ^ Integer.bitCount(current) ^ step * current);
			int rounds = 4;
			int latest;
			do {
				// acc - acc is 0, so mix = -((spread & 0x3bb) ^ (spread | bits)).
				mix = acc - acc - (spread & 0x3bb ^ (spread | bits));
				latest = this.seed;
				spread = (acc + latest) * 511;
			} while (--rounds > 0);
			hash = acc + ((acc | spread) ^ acc & 0x227);
			state = ((spread | latest) ^ spread & 0xe5) - (spread + spread) * 33 + spread;
			// The multiplier is 1 to 128 and the divisor |mix| + 1 is at least 1; casting mix to
			// double before Math.abs keeps Integer.MIN_VALUE positive. NaN stays NaN, infinities
			// keep their sign, zero stays zero.
			out[index] = values[index] * (((Integer.rotateLeft(hash, 23) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
		}
		return out;
	}

	/** 依序折疊 long 陣列（最多 32 筆），產生 64-bit 摘要。 */
	public long digestLongs(long[] values) {
		int state = this.seed;
		int bitCount = Integer.bitCount(state);
		int hash = 496480766;
		int mix = bitCount ^ 0x1d97b1fe;
		int count = values == null ? 0 : Math.min(values.length, 32);
		for (int index = 0; index < count; index++) {
			long value = values[index];
			// Same 64-to-32 fold as Long.hashCode.
			int folded = (int) (value ^ value >>> 32);
			int keyed = mix ^ hash * folded;
			mix = keyed + (keyed + state) * 707;
			int current = this.seed;
			int step = hash - ((hash | current) ^ hash & 0x231);
			// (state ^ mix) == mix holds only when state is 0, and state stays seed in this loop,
			// so a zero seed takes the first branch for every element.
			if ((state ^ mix) == mix) {
				hash = step + (folded ^ mix);
				mix ^= (state | current) ^ state & 0xb7;
			} else {
				hash = step - ((Integer.reverseBytes(mix) ^ state) - (step - folded));
			}
		}
		// High word (rotateLeft(hash, 8) + mix) ^ state, low word hash as unsigned.
		return (long) (Integer.rotateLeft(hash, 8) + mix ^ state) << 32 ^ hash & 0xffffffffL;
	}

	/** 以位元反轉與位元組反轉組合的單值雜湊。 */
	public int reverseMix(int value) {
		int keyed = seed ^ value;
		int mix = 0x1d97b2cc ^ Integer.reverseBytes(keyed);
		int reversed = Integer.reverse(keyed) ^ mix;
		// Groups as reversed ^ ((reversed * mix) + (keyed + mix) * 659).
		int product = reversed ^ reversed * mix + (keyed + mix) * 659;
		int offset = mix + (product - value);
		int acc = offset - ((product | offset) ^ product & 0x176 ^ (Integer.lowestOneBit(seed) ^ keyed));
		for (int round = 0; round < 3; round++) {
			// product, seed and keyed do not change in the loop, so acc gains three times the same
			// amount, wrapping.
			acc += product - seed + (product + keyed) * 265;
		}
		return Integer.rotateLeft(product, 26) ^ keyed ^ acc;
	}

	/** 每列由後往前以條件分支折疊二維矩陣（最多 16×16），產生 64-bit 摘要。 */
	public long digestMatrixReversedConditional(int[][] matrix) {
		int state = this.seed;
		int reverse = Integer.reverse(state);
		int hash = 496480272;
		int mix = reverse ^ 0x1d97b010;
		int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
		for (int row = 0; row < rows; row++) {
			int[] line = matrix[row];
			if (line != null) {
				int cols = Math.min(line.length, 16);
				for (int col = 0; col < cols; col++) {
					// Columns are read from the end of each row.
					int value = matrix[row][cols - 1 - col];
					// Groups as ((state | hash) ^ (state & 0xa0)) > hash, signed.
					if (((state | hash) ^ state & 0xa0) > hash) {
						int keyed = Integer.reverseBytes(mix) ^ hash;
						int current = this.seed;
						hash = hash - (keyed - (hash + current) * 441) ^ ((mix | current) ^ mix & 0x288);
					} else {
						mix ^= Integer.rotateLeft(state, value & 0x1f) + (state >>> (hash & 0x1f));
					}
					// The element is subtracted from state directly, so it affects all later
					// cells.
					state -= value;
					hash = (hash >> (mix & 0x1f)) + (hash + mix) ^ state;
					// An unsigned shift, so mix is non-negative unless state's low five bits are
					// 0.
					mix = hash >>> (state & 0x1f);
				}
			}
		}
		return (long) (Integer.rotateLeft(hash, 6) ^ state ^ mix) << 32 ^ hash & 0xffffffffL;
	}

	/** 依混合值選擇三種分支之一折疊二維矩陣（最多 16×16），產生 64-bit 摘要。 */
	public long digestMatrixBranch(int[][] matrix) {
		int state = this.seed;
		int bitCount = Integer.bitCount(state);
		int hash = 496480805;
		int mix = bitCount ^ 0x1d97b225;
		int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
		for (int row = 0; row < rows; row++) {
			int[] line = matrix[row];
			if (line != null) {
				int cols = Math.min(line.length, 16);
				for (int col = 0; col < cols; col++) {
					int value = matrix[row][col];
					// (state | state) ^ (state & 0x98) is state with the bits of 0x98 cleared.
					int base = hash + ((state | state) ^ state & 0x98);
					int offset = mix - (base << (mix & 0x1f) ^ ((mix | mix) ^ mix & 0x201));
					int shift = offset & 0x1f;
					int keyed = state ^ (offset ^ value) - (state << shift);
					// The selector mixes keyed's low two bits with its reversed top two: 0 takes
					// offset with its top set bit cleared, 1 subtracts from keyed, 2 and 3 xor a
					// shifted base into keyed.
					int selector = (Integer.reverse(keyed) ^ keyed) & 3;
					int next;
					if (selector != 0) {
						if (selector != 1) {
							next = keyed ^ (base << shift) + (this.seed ^ base);
						} else {
							next = keyed - (offset * base + (keyed + value));
						}
					} else {
						next = Integer.highestOneBit(offset) ^ offset;
					}
					int shifted = next >> shift;
					// In wrapping arithmetic this is -(value + (next >> (base & 0x1f))).
					state = next - (next + value + (next >> (base & 0x1f)));
					// base ^ base is 0, so hash = seed ^ state.
					hash = (base ^ base) + (this.seed ^ state);
					mix = shifted + (Integer.lowestOneBit(value) ^ hash);
				}
			}
		}
		return (long) (Integer.rotateLeft(hash, 22) - mix ^ state) << 32 ^ hash & 0xffffffffL;
	}

	/** 依字元累加的混合結果在字串（最多 64 字元）中切段，回傳各段。 */
	public List<String> splitChunksAccumulating(String s) {
		int state = this.seed;
		int hash = 0x1d97b13a ^ Integer.reverse(state);
		String in = s == null ? "" : s;
		int n = Math.min(in.length(), 64);
		List<String> list = new ArrayList<>();
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char ch = in.charAt(i);
			// hash - (hash + hash) * 271 equals -541 * hash, wrapping, so hash is multiplied by
			// -541 per char.
			hash -= (hash + hash) * 271;
			int sum = state + hash;
			int acc = sum - (hash >>> (ch & 0x1f) ^ (Integer.lowestOneBit(hash) ^ sum));
			for (int round = 0; round < 4; round++) {
				// state does not change in the loop, so acc gains four times state with the bits
				// of 0x46 cleared.
				acc += (state | state) ^ state & 0x46;
			}
			// state becomes seed plus the running sum of all chars so far.
			state += ch;
			builder.append(ch);
			// Bits 0 and 2 must both be clear to end a chunk; the trailing chunk is added after
			// the loop.
			if (((Integer.rotateLeft(acc - (acc ^ ch ^ (acc ^ hash)), 25) + hash ^ state) & 5) == 0) {
				list.add(builder.toString());
				builder = new StringBuilder();
			}
		}
		if (builder.length() > 0) {
			list.add(builder.toString());
		}
		return list;
	}

	/** 依序逐字混合字串（最多 64 字元）與 key，回傳 32-bit 雜湊。 */
	public int hashForward(String s, int key) {
		int keyed = key ^ this.seed;
		int reverseBytes = Integer.reverseBytes(keyed);
		int hash = 496480890;
		int mix = reverseBytes ^ 0x1d97b27a;
		String in = s == null ? "" : s;
		int n = Math.min(in.length(), 64);
		for (int i = 0; i < n; i++) {
			char ch = in.charAt(i);
			// mix - mix is 0, so acc = keyed - ((hash << (mix & 0x1f)) + (hash ^ ch)).
			int acc = keyed - ((hash << (mix & 0x1f)) + (hash ^ ch)) + (mix - mix);
			// Selector 0 adds a char-rotated keyed, 1 xors two terms into mix, 2 xors two shifts
			// of acc into mix, 3 xors twice a seed rotation of acc into mix.
			int selector = (Integer.reverse(acc) ^ acc) & 3;
			int delta;
			if (selector != 0) {
				int folded;
				if (selector != 1) {
					if (selector == 2) {
						int current = this.seed;
						mix ^= (acc >>> (current & 0x1f)) + Integer.rotateRight(acc, current & 0x1f);
					} else if (selector != 3) {
						delta = mix * keyed;
						keyed += delta;
					} else {
						folded = Integer.rotateLeft(acc, this.seed & 0x1f) + Integer.rotateLeft(acc, this.seed & 0x1f);
						mix ^= folded;
					}
				} else {
					mix ^= Integer.lowestOneBit(acc);
					folded = (this.seed + acc) * 887;
					mix ^= folded;
				}
			} else {
				delta = Integer.rotateLeft(keyed, ch & 0x1f) + this.seed * acc;
				keyed += delta;
			}
			int rounds = 4;
			// rounds counts 4, 3, 2, 1, and the else branch uses it in (acc | rounds).
			do {
				if (((mix | keyed) ^ mix & 0x76) > keyed) {
					acc ^= (Integer.lowestOneBit(acc) ^ acc) + (keyed + acc) * 969;
				} else {
					keyed = (Integer.reverseBytes(this.seed) ^ mix) - ((acc | rounds) ^ acc & 0x77);
				}
			} while (--rounds > 0);
			keyed = (keyed + acc) * 677 + (Integer.bitCount(this.seed) ^ mix);
			// hash is rebuilt from acc, keyed and mix for the next char.
			hash = acc + (keyed ^ mix);
		}
		return Integer.rotateLeft(hash, 28) ^ keyed ^ mix;
	}

	/** 以條件分支混合後計算最大公因數，再與混合值 xor。 */
	public long gcdDigestConditional(int a, int b) {
		int mixed = a ^ b ^ seed;
		int reverse = Integer.reverse(mixed);
		int hash = 496480452;
		int mix = reverse ^ 0x1d97b0c4;
		int acc = mixed - (mix + mix + ((seed | 0x1d97b0c4) ^ 0x80));
		// The grouped value (mix | a) ^ (mix & 0x218) is compared with the constant hash starts
		// from; the first branch rebuilds mix and hash, the other only acc.
		if (((mix | a) ^ mix & 0x218) <= 496480452) {
			mix = (mix ^ a) + Integer.rotateLeft(acc, 4);
			hash = 0x1d97b0c4 ^ mix + a;
		} else {
			acc = (Integer.lowestOneBit(496480452) ^ 0x1d97b0c4) - Integer.rotateLeft(mix, acc & 0x1f);
		}
		// Groups as acc + ((mix >> (a & 0x1f)) ^ (acc * acc)).
		int spread = acc + (mix >> (a & 0x1f) ^ acc * acc);
		int tail = mix ^ ((spread | a) ^ spread & 0x3d2);
		long m = Math.abs((long) a) + (spread & 0xff) + 1L;
		// n takes hash's low byte plus 1, so it is at least 1 and the loop below runs.
		long n = Math.abs((long) b) + (hash & 0xff) + 1L;
		while (n != 0) {
			long tmp = m % n;
			m = n;
			n = tmp;
		}
		// Groups as m ^ (spread ^ rotateLeft(hash, 12) ^ tail), with the int part sign-extended to
		// long.
		return m ^ (spread ^ Integer.rotateLeft(hash, 12) ^ tail);
	}
}
