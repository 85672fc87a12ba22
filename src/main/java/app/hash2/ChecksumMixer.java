/*
 * Hashes, splits, buckets, sorts, counts and scales strings, byte, int, long and double arrays,
 * string maps and single ints into values derived from the instance's seed. Each public method is
 * independent: it starts local state, acc and mix from seed and fixed constants, caps how much
 * input it reads (32 elements, 64 characters, or 16 by 16 for a matrix), updates those locals once
 * per element, and builds each output from them. No method writes seed or key, and only
 * mixExternal reaches outside the class, taking a value from a fresh ChecksumMixer2. Null arrays,
 * strings and maps are read as empty, so they yield empty or length-zero results, not exceptions.
 */
package app.hash2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash102.ChecksumMixer2;

/**
 * Instances hold only seed and key, and no method here assigns either, so one instance returns
 * repeatable results for equal inputs as long as callers leave the public seed untouched.
 */
public final class ChecksumMixer {

	/**
	 * Public and mutable, and mixed into every method's starting state, so changing it between
	 * calls changes every later result.
	 */
	public int seed = 275008;
	public final long key;

	/**
	 * Sets key to a fixed value and leaves seed at its initializer, so two freshly built instances
	 * give identical results for identical inputs.
	 */
	public ChecksumMixer() {
		key = 340431310L;
	}

	// 문자열을 앞에서부터 읽으면서 청크 분할 (최대 64자)
	public String[] splitChunks(String src) {
		// The locals restart from seed and constants on every call, so a result never depends on
		// earlier calls.
		int state = this.seed;
		int reversed = Integer.reverse(state);
		int acc = 340431777;
		int mix = reversed ^ 0x144a93a1;
		if (src == null) {
			src = "";
		}
		// Reads at most the first 64 chars; the rest are ignored, and null or empty input gives an
		// empty array.
		int limit = Math.min(src.length(), 64);

		List<String> out = new ArrayList<String>();
		StringBuilder cur = new StringBuilder();
		for (int i = 0; i < limit; i++) {
			// Both steps are computed before the inner loop, so the second step uses acc and state
			// as they stood before either xor is applied.
			int[] steps = new int[2];
			char c = src.charAt(i);
			steps[0] = Integer.bitCount(c) ^ acc;
			steps[1] = acc + state;
			for (int j = 0; j < 2; j++) {
				state ^= steps[j] + acc + ((this.seed | acc) ^ acc & 0x1c9);
			}

			mix -= state * state - (this.seed + state) * 93;
			int x = acc + ((mix << (mix & 0x1f)) - (mix >> (c & 0x1f)));

			int r = 2;
			do {
				if (x * state > state) {
					mix += Integer.reverse(this.seed) ^ mix;
				} else {
					x -= x >> (state & 0x1f);
				}
			} while (--r > 0);

			// Java precedence applies: + binds before >>, which binds before ^, so this is state ^
			// (state + c) ^ (mix >> shift).
			state = state ^ state + c ^ mix >> (this.seed & 0x1f);
			acc = x + (Integer.highestOneBit(state) ^ mix ^ x + c);

			// The char is appended before the cut test, so no chunk is ever empty and each char
			// read lands in exactly one chunk.
			cur.append(c);

			// The chunk closes after this char when the two low bits of the mixed value are both
			// zero.
			if (((Integer.rotateLeft(acc, 23) + mix ^ state) & 3) == 0) {
				out.add(cur.toString());
				cur = new StringBuilder();
			}
		}

		// Flushes the trailing partial chunk, so joining the chunks in order gives back exactly
		// the chars that were read.
		if (cur.length() > 0) out.add(cur.toString());

		return out.toArray(new String[out.size()]);
	}

	// byte 배열 변환 (최대 32바이트)
	public byte[] scrambleBytes(byte[] src, int salt) {
		int mix = salt ^ this.seed;
		int swapped = Integer.reverseBytes(mix);
		int acc = 340431460;
		int state = swapped ^ 0x144a9264;

		// Null gives a length of zero, so the loop is skipped and an empty array comes back.
		int len = (src == null) ? 0 : Math.min(src.length, 32);

		byte[] out = new byte[len];

		for (int i = 0; i < len; i++) {
			byte value = src[i];

			for (int j = 0; j < 4; j++) {
				// & binds tighter than ^, so (acc | acc) ^ acc & 0x40 is acc ^ (acc & 0x40), which
				// is acc with bit 0x40 cleared; that value is xored after state + value is formed.
				state = state + value ^ ((acc | acc) ^ acc & 0x40);
				mix ^= acc ^ state;
			}

			mix -= acc + acc + state * this.seed;
			acc -= (mix >> (this.seed & 0x1f)) - (state + state);
			state -= acc ^ acc;

			// The cast keeps the low 8 bits of (rotateLeft(acc, 10) + state) ^ mix, so each output
			// byte depends on this byte and, through the carried locals, on all earlier ones.
			out[i] = (byte) (Integer.rotateLeft(acc, 10) + state ^ mix);
		}

		return out;
	}

	public int mixInt(int v) {
		int x = this.seed ^ v;
		int bits = 0x144a9292 ^ Integer.bitCount(x);
		int z = x - this.seed - (x + x) * 89;
		int w = x - Integer.rotateRight(z, x & 0x1f);
		int acc = bits + ((bits << (w & 0x1f)) - this.seed * z);

		for (int i = 0; i < 2; i++) {
			// On the first pass (i = 0) the test holds exactly when z and acc differ in their sign
			// bit, since the xor is then negative.
			if ((z ^ acc) < i) {
				acc ^= this.seed * z - (Integer.bitCount(w) ^ z);
			} else {
				// Because z cancels itself, z becomes lowestOneBit(i): 0 on the first pass and 1
				// on the second.
				z ^= Integer.lowestOneBit(i) ^ z;
			}
		}

		// The do-while runs its body twice, with r at 2 and then 1.
		int r = 2;
		do {
			acc += w - v;
			w ^= ((w | acc) ^ w & 0x345) - z * w;
		} while (--r > 0);

		// Reads as (rotateLeft(z, 26) - acc) ^ w, because subtraction binds before xor.
		return Integer.rotateLeft(z, 26) - acc ^ w;
	}

	// long[] → long (최대 32개)
	public long hashLongs(long[] values) {
		int state = this.seed;
		int reversed = Integer.reverse(state);
		int acc = 340431917;
		int mix = reversed ^ 0x144a942d;

		// At most the first 32 values are read; null or empty input skips the loop and returns a
		// value built from the starting locals.
		int n = values == null ? 0 : Math.min(values.length, 32);

		for (int i = 0; i < n; i++) {
			long value = values[i];

			int r = 4;
			do {
				// r runs 4, 3, 2, 1, so there are four passes; the branch depends on whether acc ^
				// state exceeds 15.
				acc -= (acc ^ state) > 15 ? mix + mix - Integer.rotateLeft(state, state & 0x1f) : (state >>> (r & 0x1f)) - r;
			} while (--r > 0);

			// Folds the 64-bit value to 32 bits by xoring its halves; for example
			// 0x0000000100000002L folds to 3.
			int product = this.seed * mix ^ acc ^ (int) (value ^ value >>> 32);
			acc = (Integer.bitCount(product) ^ mix) + product;
			state = mix >> (acc & 0x1f);
		}

		// Shifts bind before & and ^, and & before ^, so the high half is the mixed int and the
		// low half is acc masked to 32 bits; without the mask a negative acc such as -1 would
		// sign-extend and flip every high bit.
		return (long) (Integer.rotateLeft(acc, 5) + mix ^ state) << 32 ^ acc & 0xffffffffL;
	}

	// long[] 를 뒤에서부터 접어서 long 하나로
	public long foldLongs(long[] values) {
		int state = this.seed;
		int swapped = Integer.reverseBytes(state);
		int acc = 340431552;
		int mix = swapped ^ 0x144a92c0;

		int n = values == null ? 0 : Math.min(values.length, 32);

		for (int idx = 0; idx < n; idx++) {
			// Walks the first n values from the last back to the first, so reversing the input
			// changes the result.
			long lv = values[(n - 1) - idx];
			int v = (int) (lv ^ lv >>> 32);

			int t = (Integer.bitCount(this.seed) ^ acc) - (mix + this.seed) * 55 + v + (acc + acc) * 685;
			mix = t - ((state >>> (acc & 0x1f)) - Integer.rotateRight(t, 0));

			int product = state * v;
			acc ^= Integer.rotateRight(product, this.seed & 0x1f);
			state = product ^ Integer.rotateLeft(mix, mix & 0x1f);
		}

		// Packs the final locals the same way: mixed int in the high 32 bits, acc zero-extended in
		// the low 32.
		return (long) (Integer.rotateLeft(acc, 28) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
	}

	// 두 정수의 조합값
	public int combine(int a, int b) {
		int mixed = b ^ a ^ this.seed;
		int bits = Integer.bitCount(mixed) ^ 0x144a93aa;
		// Integer arithmetic wraps on overflow, so the multiply by 633 cannot throw and stays
		// deterministic.
		int acc = (340431786 + bits) * 633;
		int state = mixed - acc * bits;

		for (int i = 0; i < 2; i++) {
			// An arithmetic shift by the low five bits of bits, so a negative state stays negative
			// across both passes.
			state >>= bits & 0x1f;
			acc += Integer.rotateLeft(state, i & 0x1f) + (state + i);
		}

		int result = acc ^ (bits - acc ^ ((bits | acc) ^ bits & 0x2f6));

		// Masking with 3 picks a mode in 0..3 from the seed's bit count and the current state.
		int mode = (Integer.bitCount(this.seed) ^ state) & 3;
		if (mode == 0) {
			int shift = bits & 0x1f;
			state += (state << shift) + Integer.rotateRight(state, shift);
		} else if (mode == 1) {
			state -= (a + bits) * 685 ^ ((state | bits) ^ state & 0x2b1);
		} else if (mode == 2) {
			result -= state + a + (a + result);
		} else if (mode == 3) {
			result = Integer.rotateLeft(result, result & 0x1f);
		} else {
			bits = Integer.rotateRight(result, result & 0x1f) + (a + result);
		}

		// Reads as (rotateLeft(result, 16) + bits) ^ state, with the mode branch having changed
		// state, result or bits.
		return Integer.rotateLeft(result, 16) + bits ^ state;
	}

	// 배열에서 혼잡 키가 target 과 일치하는 마지막 인덱스 (최대 32개 스캔, 없으면 -1)
	public int indexOfMatch(int[] arr, int target) {
		int mix = this.seed ^ target;
		int bits = Integer.bitCount(mix);
		int acc = 340431437;
		int state = bits ^ 0x144a924d;

		int n = arr == null ? 0 : Math.min(arr.length, 32);

		// Stays -1 when arr is null, empty, or no derived key equals target.
		int bestIdx = -1;

		for (int i = 0; i < n; i++) {
			int x = arr[i];
			acc += (state + this.seed) * 219;

			// Arithmetic shift then & 3 gives a selector in 0..3 that picks one of the four
			// updates below.
			int sel = acc >> (mix & 0x1f) & 3;

			if (sel == 0) {
				state ^= (this.seed | state) ^ state & 0x27c ^ (state + mix) * 799;
			} else if (sel == 1) {
				mix ^= state * acc;
			} else if (sel == 2) {
				acc ^= (mix | state) ^ mix & 0x1d8;
			} else {
				mix += state - state;
			}

			// Folds the element into state before the key is formed, so each key depends on every
			// earlier element; reordering arr changes which index matches.
			state ^= state - x ^ state * x;
			int zz = mix - ((Integer.reverseBytes(x) ^ state) - ((x | state) ^ state & 0x248));
			mix = (Integer.rotateLeft(state, state & 0x1f) <= state ? zz + (acc + zz ^ this.seed + acc)
					: zz ^ Integer.rotateLeft(zz, this.seed & 0x1f)) * state + (state + acc);

			// Later matches overwrite earlier ones, so with matches at indices 2 and 5 the method
			// returns 5.
			if ((Integer.rotateLeft(acc, 30) - state ^ mix) == target) bestIdx = i;
		}

		return bestIdx;
	}

	// 정수 배열을 버킷으로 분산 (mod 9)
	public Map<Integer, List<Integer>> bucketByModulo9(int[] ints) {
		int state = this.seed;
		int swapped = Integer.reverseBytes(state);
		int acc = 340432108;
		int mix = swapped ^ 0x144a94ec;

		int n = (ints == null) ? 0 : Math.min(ints.length, 32);

		// A TreeMap, so buckets iterate in ascending key order, and only buckets that received a
		// value exist.
		Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();

		for (int i = 0; i < n; i++) {
			// Reads from the last of the first n elements back to the first, so each bucket lists
			// values in reverse input order.
			int v = ints[(n - 1) - i];

			int[] steps = new int[4];
			state = Integer.highestOneBit(state) ^ mix ^ ((acc | acc) ^ acc & 0x256);
			int doubled = state + state;
			int shift = acc & 0x1f;
			int t = doubled - Integer.rotateRight(acc, shift);
			steps[0] = Integer.rotateLeft(acc, this.seed & 0x1f);
			steps[1] = t << (t & 0x1f);
			steps[2] = doubled * 501;
			steps[3] = state << shift;
			for (int j = 0; j < 4; j++) {
				acc += Integer.rotateRight(state, steps[j] & 0x1f);
			}

			mix = (state >>> (v & 0x1f)) + t;

			int r = 2;
			while (r-- > 0) {
				if (mix << (state & 0x1f) < state)
					state -= (state | acc) ^ state & 0xa6;
				else
					acc = Integer.rotateLeft(acc, this.seed & 0x1f);
			}

			// Clearing the sign bit before % 9 keeps the key in 0..8; for a mixed value of -7 the
			// mask gives 2147483641, and 2147483641 % 9 is 4.
			int mod = ((Integer.rotateLeft(acc, 23) - mix ^ state) & 0x7fffffff) % 9;

			List<Integer> bucket = out.get(mod);
			if (bucket == null) {
				bucket = new ArrayList<Integer>();
				out.put(mod, bucket);
			}
			// The stored value is v ^ mix, not v itself.
			bucket.add(v ^ mix);
		}

		return out;
	}

	// int[] 를 혼잡 값으로 바꾼 뒤 정렬 (최대 32)
	public int[] sortInts(int[] src, boolean descending) {
		int state = this.seed;
		int bits = Integer.bitCount(state);
		int acc = 340431525;
		int mix = bits ^ 0x144a92a5;

		// The result has min(length, 32) entries, each a derived value, and these are what get
		// sorted.
		int n = (src == null) ? 0 : Math.min(src.length, 32);
		int[] arr = new int[n];

		for (int i = 0; i < n; i++) {
			int v = src[i];

			int t = acc ^ acc * state;
			if ((Integer.bitCount(state) ^ state) <= 28) {
				mix = mix - ((Integer.highestOneBit(t) ^ mix) + (Integer.reverse(v) ^ state)) + (t + t) * 535;
			} else {
				state += state ^ t;
			}

			int u = mix - (state >> (t & 0x1f));
			state -= u - this.seed;
			mix = u - ((Integer.highestOneBit(this.seed) ^ u) - (u - u));
			acc = t ^ (Integer.lowestOneBit(t) ^ state);

			// Reads as (rotateLeft(acc, 28) + mix) ^ state.
			arr[i] = Integer.rotateLeft(acc, 28) + mix ^ state;
		}

		// 선택정렬 (descending 이면 큰 값부터)
		for (int i = 0; i < n; i++) {
			// best tracks the index of the smallest (or, when descending, largest) value in the
			// unsorted tail; the swap below then fixes position i, giving O(n squared) work on at
			// most 32 values.
			int best = i;
			for (int j = i + 1; j < n; j++) {
				if (descending ? arr[j] > arr[best] : arr[j] < arr[best]) best = j;
			}

			int tmp = arr[i];
			arr[i] = arr[best];
			arr[best] = tmp;
		}

		return arr;
	}

	// 문자열을 뒤에서 앞으로 읽으면서 청크 분할
	public List<String> splitReversed(String src) {
		int state = this.seed;
		int bits = Integer.bitCount(state);
		int acc = 340431561;
		int mix = bits ^ 0x144a92c9;

		if (src == null) {
			src = "";
		}
		// Only the first 64 chars are taken, and the loop reads that prefix backward, so joining
		// the parts gives the reverse of the prefix, not of the string's tail.
		int n = Math.min(src.length(), 64);

		List<String> parts = new ArrayList<String>();
		StringBuilder cur = new StringBuilder();

		for (int i = 0; i < n; i++) {
			char c = src.charAt((n - 1) - i);

			int r = 3;
			// The post-decrement runs the body three times, with r at 2, 1 and 0 inside.
			while (r-- > 0) {
				if ((state ^ r) > acc) {
					acc ^= (acc ^ mix) + (state - c);
				} else {
					acc += (mix ^ this.seed) + (state - this.seed);
				}
			}

			int t = state + Integer.rotateLeft(acc, state & 0x1f);
			int or = mix | acc;
			int u = t - ((mix & 0x2b3 ^ or) - (or ^ mix & 0x27c));
			state = u + (mix + u) * 621;
			int w = mix - (Integer.reverse(c) ^ acc);
			mix = w + (Integer.rotateLeft(acc, w & 0x1f) + (w << (state & 0x1f)));

			cur.append(c);

			// Tests bit 2 only, so a part ends after this char whenever that bit of the mixed
			// value is zero.
			if (((Integer.rotateLeft(acc, 30) ^ state ^ mix) & 4) == 0) {
				parts.add(cur.toString());
				cur = new StringBuilder();
			}
		}

		if (cur.length() > 0) parts.add(cur.toString());

		return parts;
	}

	// String[] 를 다듬은 문자열 + 혼잡 접미사 키로 집계 (32개 제한)
	public Map<String, Integer> countOccurrences(String[] arr) {
		int state = this.seed;
		int swapped = Integer.reverseBytes(state);
		int acc = 340431624;
		int mix = swapped ^ 0x144a9308;

		// At most 32 strings are counted; null or empty input returns an empty map.
		int n = (arr == null) ? 0 : Math.min(arr.length, 32);

		Map<String, Integer> m = new LinkedHashMap<String, Integer>();

		for (int i = 0; i < n; i++) {
			String s0 = arr[i];
			if (s0 != null) {
				s0.hashCode();
			}
			int t = mix + state * mix;
			acc -= acc * t - (acc - acc);
			state += (acc + state) * 933;
			for (int j = 0; j < 2; j++) {
				acc ^= acc - state;
				state -= t + state;
			}
			int shifted = state << (state & 0x1f);
			mix = shifted - (state + state - (shifted + shifted));

			String s = arr[i];
			// The key is the trimmed string (empty for null) followed by a hex suffix of 1 or 2
			// chars taken from the running locals' 5-bit value (0 to 1f), so equal strings at
			// different positions can fall under different keys.
			String entryKey = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 29) + mix ^ state) & 0x1f);

			// A count grows only when a later element produces the same trimmed text and the same
			// suffix; the LinkedHashMap keeps keys in first-seen order.
			Integer c = m.get(entryKey);
			int count = 1;
			if (c != null) {
				count = 1 + c.intValue();
			}
			m.put(entryKey, count);
		}

		return m;
	}

	public int mixValue(int value) {
		int salt = this.seed ^ value;
		int v = Integer.reverse(salt) ^ 0x144a93b0;

		// * binds before &, so mod is the low two bits of the product; values 2 and 3 both take
		// the last branch.
		int mod = 340431792 * v & 3;
		int rem = 1;

		int mix;

		if (mod == 0) {
			mix = v - ((0x144a93b0 | value) ^ 0xa0 ^ Integer.rotateLeft(340431792, value & 0x1f));
		} else if (mod == 1) {
			mix = v + ((340431792 + value) * 7 + Integer.rotateRight(340431792, 16));
		} else {
			mix = v ^ (salt + v ^ (Integer.lowestOneBit(v) ^ 0x144a93b0));
		}

		// rem starts at 1, so the body runs exactly once.
		while (rem-- > 0) {
			// In wrapping int arithmetic salt + salt equals salt only when salt is 0, that is when
			// value equals seed.
			if (salt + salt == salt) {
				mix += (this.seed | mix) ^ mix & 0x326;
			} else {
				salt = 340431792 - mix;
			}
		}

		int t = mix + value * 340431792;
		int u = t - (t * t ^ (t ^ salt));
		int w = (u ^ u) + (u ^ this.seed);

		// Reads as salt ^ (rotateLeft(constant, 6) - w).
		return salt ^ Integer.rotateLeft(340431792, 6) - w;
	}

	// 문자열을 역방향으로 읽으며 출력 가능한 문자(32~95)로 인코딩
	public String encodeText(String src) {
		int state = this.seed;
		int reversed = Integer.reverse(state);
		int acc = 340432074;
		int mix = reversed ^ 0x144a94ca;

		if (src == null) {
			src = "";
		}
		// Reads the first 64 chars last to first and emits one output char per input char, so the
		// output length is min(length, 64).
		int n = Math.min(src.length(), 64);

		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < n; i++) {
			char c = src.charAt((n - 1) - i);

			int x = state - (mix - state ^ state - this.seed);
			int y;
			if ((Integer.lowestOneBit(c) ^ acc) < 31) {
				acc ^= mix >> (acc & 0x1f);
				y = (acc >>> (c & 0x1f)) - (Integer.reverse(c) ^ x);
			} else {
				y = (acc + c) * 755 + (Integer.highestOneBit(mix) ^ x);
			}

			int d = acc - y;
			int z = (d ^ (d ^ x) + (x - d)) + (mix - x + x * c);

			int t = 3;
			do {
				if (this.seed + mix >= x)
					x ^= z + mix ^ (z ^ x);
				else
					z += x - x;
			} while (--t > 0);

			state = x - (((z | mix) ^ z & 0x339) - (mix >>> (x & 0x1f)));
			acc = z + (state + state - (z << (c & 0x1f)));

			// The low six bits plus 32 give a char between ' ' (32, when the bits are all zero)
			// and '_' (95, when they are all ones).
			sb.append((char) (((Integer.rotateLeft(acc, 6) - mix ^ state) & 0x3f) + 32));
		}

		return sb.toString();
	}

	// 배열 내 실수값을 혼잡 계수로 스케일링
	public double[] scaleDoubles(double[] v) {
		int state = this.seed;
		int swapped = Integer.reverseBytes(state);
		int acc = 340431995;
		int mix = swapped ^ 0x144a947b;

		// The output has min(length, 32) entries; null gives an empty array.
		final int len = v == null ? 0 : Math.min(v.length, 32);

		double[] out = new double[len];

		for (int i = 0; i < len; i++) {
			Double.doubleToLongBits(v[i]);

			for (int w = 0; w < 4; w++) {
				if (((acc | this.seed) ^ acc & 0xce) < state) mix += this.seed * mix;
				else state ^= acc + acc + (Integer.reverse(w) ^ mix);
			}

			state -= Integer.lowestOneBit(mix) ^ acc;
			int t = acc ^ (Integer.reverseBytes(this.seed) ^ state);
			acc = t + ((t | t) ^ t & 0x2dd);
			mix ^= Integer.highestOneBit(state) ^ acc;

			// Multiplies by a factor k + 1 in 1..128 taken from the low seven bits of the mix and
			// divides by |mix| + 1, which is at least 1; for k = 3 and mix = -4 the element
			// becomes v * 4 / 5. Zero stays zero, and NaN and infinities carry through by IEEE
			// rules.
			out[i] = v[i] * (((Integer.rotateLeft(acc, 17) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
		}

		return out;
	}

	// mod 5로 분산 (입력 순서 유지)
	public Map<Integer, List<Integer>> bucketByModulo5(int[] ints) {
		int state = this.seed;
		int reversed = Integer.reverse(state);
		int acc = 340432162;
		int mix = reversed ^ 0x144a9522;

		int len = (ints == null) ? 0 : Math.min(ints.length, 32);
		// A LinkedHashMap, so buckets appear in the order they first received a value, and each
		// list keeps input order.
		Map<Integer, List<Integer>> map = new LinkedHashMap<>();

		for (int i = 0; i < len; i++) {
			int v = ints[i];

			int d = state - Integer.rotateLeft(acc, state & 0x1f);
			int e = mix - ((this.seed | mix) ^ mix & 0x2fe);

			state = d + (d + v) * 877;
			acc ^= state - e;

			int t = 3;
			do {
				if ((acc + state) * 789 > t) state += ((e | acc) ^ e & 0x217) - ((e | e) ^ e & 0xc3);
				else state -= acc - state;
			} while (--t > 0);

			mix = e - (state ^ e ^ e + this.seed);

			// * binds before &, so s is the low two bits of acc * state and selects one of four
			// updates.
			int s = 3 & acc * state;
			if (s == 0) {
				acc += state ^ mix ^ state + mix;
			} else if (s == 1) {
				mix += (mix + acc) * 431;
			} else if (s == 2) {
				acc = (state ^ acc) + (acc & 0x13e ^ (acc | v));
			} else {
				mix ^= mix - state + (state ^ this.seed);
			}

			// Clearing the sign bit keeps the bucket key in 0..4.
			int bucket = ((Integer.rotateLeft(acc, 26) ^ state ^ mix) & 0x7fffffff) % 5;

			List<Integer> list = map.get(bucket);
			if (list == null) {
				list = new ArrayList<>();
				map.put(bucket, list);
			}
			// Like bucketByModulo9, the list holds v ^ mix rather than the input value.
			list.add(v ^ mix);
		}

		return map;
	}

	// 누적 혼잡 해시 배열 (누적값에서 빼 나감)
	public long[] accumulateLongs(int[] ints) {
		int state = this.seed;
		int swapped = Integer.reverseBytes(state);
		int acc = 340431746;
		int mix = swapped ^ 0x144a9382;

		int len = (ints == null) ? 0 : Math.min(ints.length, 32);
		long[] out = new long[len];

		// total is a long that wraps on overflow; it is written after every element, so out[i]
		// reflects elements 0 through i.
		long total = 0L;

		for (int i = 0; i < len; i++) {
			int v = ints[i];

			int t = mix + (Integer.reverseBytes(mix) ^ state);
			acc += (t + t) * 967 + state * t;
			int low = Integer.lowestOneBit(t) ^ acc;
			mix = t + (low ^ (t + this.seed) * 829);

			// The condition uses wrapped doubling, so a large positive state can overflow to
			// negative and still take the first branch.
			if (state + state < 21) {
				state -= mix + state + Integer.rotateRight(acc, this.seed & 0x1f);
			} else {
				acc = (acc ^ Integer.highestOneBit(mix)) - Integer.rotateRight(state, 1);
			}

			int r = 2;
			while (r-- > 0) {
				state ^= (mix + mix) * 893 > mix ? Integer.highestOneBit(v) : (mix + r) * 65 + (Integer.reverse(r) ^ state);
			}

			state -= state * state;
			// Subtracts the packed value (high half mixed, low half acc zero-extended), so out[i]
			// is the negated running sum of the packed values.
			total -= (long) (Integer.rotateLeft(acc, 19) - mix ^ state) << 32 ^ acc & 0xffffffffL;
			out[i] = total;
		}

		return out;
	}

	// int[] 를 혼잡 값으로 바꾼 뒤 정렬 (최대 32)
	public int[] sortIntsMixed(int[] src, boolean descending) {
		int state = this.seed;
		int swapped = Integer.reverseBytes(state);
		int acc = 340431517;
		int mix = swapped ^ 0x144a929d;

		// As in the other sorts, at most 32 inputs are read and the derived values, not the
		// inputs, are sorted.
		int n = (src == null) ? 0 : Math.min(src.length, 32);
		int[] arr = new int[n];

		for (int i = 0; i < n; i++) {
			int k = src[i];

			int c = ((acc | mix) ^ acc & 0x274) + (acc - this.seed);

			int b;
			if (state + c < c) {
				int t = mix - (((state | k) ^ state & 0x33a) - (state ^ this.seed));
				b = t + (state ^ t ^ t >>> (this.seed & 0x1f));
			} else {
				b = mix ^ (mix * state ^ (Integer.bitCount(this.seed) ^ mix));
			}

			acc = (state * k ^ c - b) + c;

			int rounds = 2;
			do {
				state -= Integer.reverse(k) ^ state;
				b += state + acc;
			} while (--rounds > 0);

			int x = state + (Integer.reverse(acc) ^ b);
			mix = b + (x ^ acc);

			int md = k | x;
			state = x & 0x95 ^ md ^ (x & 0x4d ^ md);

			// Each entry takes its value from acc, state and mix after this element's rounds.
			arr[i] = Integer.rotateLeft(acc, 30) ^ state ^ mix;
		}

		// Selection sort as in sortInts; the order follows the derived values, not the order of
		// src.
		for (int i = 0; i < n; i++) {
			int best = i;
			for (int j = i + 1; j < n; j++) {
				boolean better = descending ? (arr[j] > arr[best]) : (arr[j] < arr[best]);
				if (better) best = j;
			}
			int tmp = arr[i];
			arr[i] = arr[best];
			arr[best] = tmp;
		}

		return arr;
	}

	// Map<String,String> 키 변환 (prefix + 원래 키 + 혼잡 접미사)
	public Map<String, String> renameKeys(Map<String, String> in, String prefix) {
		int acc = this.seed;
		Integer.bitCount(acc);

		Map<String, String> out = new LinkedHashMap<String, String>();
		// A null map gives an empty result before the prefix is looked at.
		if (in == null) return out;

		String pf = (prefix == null) ? "" : prefix;

		for (Map.Entry<String, String> e : in.entrySet()) {
			// String.valueOf turns a null key into the text "null", so null keys still produce an
			// entry.
			String k0 = String.valueOf(e.getKey());

			int h = k0.hashCode();
			int t = acc + acc + (acc + h);
			// xoring t with its highest set bit clears that bit; for example 0b1011 becomes
			// 0b0011, and a negative t loses its sign bit.
			acc = Integer.highestOneBit(t) ^ t;

			int nk = (h ^ 0x144a9310) + (Integer.bitCount(t) ^ t) ^ t;

			// acc carries across entries, so the hex suffix for a key depends on every earlier
			// entry in the input map's iteration order.
			String nkey = pf + k0 + Integer.toHexString(Integer.rotateLeft(340431632, 25) ^ acc ^ nk);

			// If two new keys come out equal, the later put replaces the earlier value; values are
			// stored through String.valueOf, so null becomes "null".
			out.put(nkey, String.valueOf(e.getValue()));
		}

		return out;
	}

	// 바이트 배열 변환 (32 제한, 값은 입력과 무관)
	public byte[] transformBytes(byte[] src, int salt) {
		int mix = salt ^ this.seed;
		int bits = Integer.bitCount(mix);
		int acc = 340432162;
		int state = bits ^ 0x144a9522;

		int n = (src == null) ? 0 : Math.min(src.length, 32);

		byte[] out = new byte[n];

		for (int i = 0; i < n; i++) {
			byte value = src[i];

			int t = mix << (acc & 0x1f);
			int it = 2;
			do {
				int u = t ^ (state + t) * 401;
				t = u - ((Integer.lowestOneBit(u) ^ u) + (acc + acc));
			} while (--it > 0);

			// & binds before ^, so each bracket is (x | y) ^ (y & mask), with masks 0x298 and
			// 0x3a5.
			acc = ((state | t) ^ state & 0x298) - ((acc | state) ^ state & 0x3a5);
			mix = t ^ acc * acc + (t + this.seed);
			state = (state & 0x22a ^ (state | acc)) - (mix >> (this.seed & 0x1f));

			// The cast keeps the low 8 bits of (rotateLeft(acc, 14) + state) ^ mix.
			out[i] = (byte) (Integer.rotateLeft(acc, 14) + state ^ mix);
		}

		return out;
	}

	// long[] 를 뒤에서부터 섞어 long 하나로
	public long mixLongs(long[] in) {
		int state = this.seed;
		int v = Integer.bitCount(state) ^ 0x144a9352;

		int n = (in == null) ? 0 : Math.min(in.length, 32);

		for (int i = 0; i < n; i++) {
			long lv = in[(n - 1) - i];
			// Folds each 64-bit value to 32 bits by xoring its halves, reading the first n values
			// from last to first.
			int x = (int) (lv ^ lv >>> 32);

			int k = 340431634;
			int r = 2;
			// Two passes, with r at 2 and then 1.
			do {
				k += (v + v) * 141 ^ (Integer.lowestOneBit(340431698) ^ v);
				v -= 340431698 - k ^ (this.seed ^ v);
			} while (--r > 0);

			int mode = (Integer.reverseBytes(340431698) ^ 0x144a9352) & 3;
			if (mode != 0) {
				v += mode != 1 ? v - v : k * x;
			} else {
				v -= Integer.rotateRight(k, v & 0x1f) ^ k - x;
			}

			state = k - (((0x144a9352 | x) ^ 0x242) + (x ^ v)) - (v ^ 0x144a9352);
		}

		return (long) (Integer.rotateLeft(340431698, 20) ^ state ^ v) << 32 ^ 340431698 & 0xffffffffL;
	}

	// double[] 혼잡 스케일링 (길이 보존, 최대 32)
	public double[] scaleDoubleValues(double[] in) {
		int state = this.seed;
		int reversed = Integer.reverse(state);
		int acc = 340431340;
		int mix = reversed ^ 0x144a91ec;

		int n = (in == null) ? 0 : Math.min(in.length, 32);
		double[] out = new double[n];

		for (int i = 0; i < n; i++) {
			// Takes only the low 32 bits of the IEEE bit pattern, so 1.0 (bits
			// 0x3FF0000000000000L) gives 0.
			int lo = (int) Double.doubleToLongBits(in[i]);

			int shift = state & 0x1f;
			int x = acc ^ ((lo + mix) * 677 ^ Integer.rotateRight(mix, shift));
			if (((mix | state) ^ mix & 0xc) == state) {
				mix += x - x ^ mix * mix;
			} else {
				x -= state - state - Integer.rotateRight(state, shift);
			}

			int mixShift = mix & 0x1f;
			int y = state ^ (x + ((mix << mixShift) - Integer.rotateRight(state, mixShift)) << (this.seed & 0x1f)) + (mix + state);
			acc = mix + y;
			state = (y + acc) * 231 - (mix ^ acc);

			// Same scaling rule as scaleDoubles: the factor numerator is 1..128 and the divisor
			// |mix| + 1 is at least 1.
			out[i] = in[i] * (((Integer.rotateLeft(acc, 20) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
		}

		return out;
	}

	// count 개(0~64)의 long 값 생성
	public List<Long> generateLongs(int count) {
		// count is mixed into the starting mix, so the value at a given index changes with the
		// requested count.
		int mix = this.seed ^ count;
		int swapped = Integer.reverseBytes(mix);
		int acc = 340432257;
		int state = swapped ^ 0x144a9581;

		List<Long> out = new ArrayList<Long>();
		// Clamps count to 0..64: a negative count gives an empty list and 100 gives 64 values.
		int n = Math.min(64, Math.max(0, count));

		for (int i = 0; i < n; i++) {
			int x = acc + ((Integer.highestOneBit(acc) ^ mix) + mix * acc);
			int y = x - (this.seed * state ^ (x ^ x));

			state -= (y | state) ^ y & 0x14b;
			acc = y ^ (state ^ i) - ((mix | y) ^ mix & 0x3d9);

			int shift = mix & 0x1f;
			Integer.rotateRight(mix, shift);
			for (int j = 0; j < 4; j++) {
				acc <<= shift;
			}

			mix ^= acc * state + (Integer.reverseBytes(acc) ^ mix);

			// Each value packs the mixed int in the high half and acc zero-extended in the low
			// half.
			out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 21) + state ^ mix) << 32 ^ acc & 0xffffffffL));
		}

		return out;
	}

	// long[] 누적 혼잡 해시 배열
	public long[] runningLongs(int[] ints) {
		int state = this.seed;
		int bits = Integer.bitCount(state);
		int acc = 340431855;
		int mix = bits ^ 0x144a93ef;

		int n = (ints == null) ? 0 : Math.min(ints.length, 32);
		long[] out = new long[n];

		// The running total is added, not subtracted, so out[i] is the wrapped sum of the packed
		// values for elements 0 through i.
		long total = 0L;
		for (int i = 0; i < n; i++) {
			int v = ints[i];

			int t = mix - ((state ^ state) - state * acc);
			state += (acc ^ v) - (acc + v);
			acc += (t + acc) * 949;

			for (int j = 0; j < 2; j++) {}

			mix = Integer.highestOneBit(this.seed) ^ acc ^ (Integer.lowestOneBit(v) ^ acc);

			// + binds before ^, so the high half is (rotateLeft(acc, 6) + mix) ^ state.
			total += (long) (Integer.rotateLeft(acc, 6) + mix ^ state) << 32 ^ acc & 0xffffffffL;
			out[i] = total;
		}

		return out;
	}

	public long gcdHash(int first, int second) {
		int x = first ^ second ^ this.seed;
		int rev = Integer.reverse(x) ^ 0x144a93c2;
		int acc = x * 340431810 ^ Integer.rotateRight(340431810, this.seed & 0x1f);

		int rounds = 1;
		while (rounds-- > 0) {
			if ((Integer.reverse(this.seed) ^ acc) != acc) {
				acc -= (acc ^ acc) - (Integer.highestOneBit(first) ^ 0x144a93c2);
			} else {
				rev ^= 0x4560dcca ^ rounds;
			}
		}

		int t = Integer.rotateRight(340431810, rev & 0x1f) - ((acc << (this.seed & 0x1f)) + (acc >>> (acc & 0x1f)));
		// Widening to long before Math.abs avoids the int overflow for Integer.MIN_VALUE, which
		// becomes 2147483648; adding at least 1 keeps both operands positive.
		long left = Math.abs((long) first) + (acc & 0xff) + 1L;
		long right = Math.abs((long) second) + (t & 0xff) + 1L;

		// 유클리드 호제법으로 최대공약수를 구한 뒤 섞음
		while (true) {
			// Euclid's steps: with left 12 and right 18 the pairs go (18, 12), (12, 6), (6, 0),
			// and the return happens with prev = 6, the greatest common divisor.
			long prev = left;
			left = right;
			if (left == 0L) {
				// The int expression is sign-extended to long before the xor, so a negative mixed
				// value flips the gcd's high 32 bits too.
				return prev ^ (acc ^ Integer.rotateLeft(t, 17) + rev);
			}
			right = prev % left;
		}
	}

	// 2차원 int 배열 해시 (행/열 각각 최대 16, 열은 뒤에서부터)
	public long hashMatrix(int[][] rows) {
		int state = this.seed;
		int reversed = Integer.reverse(state);
		int acc = 340431327;
		int mix = reversed ^ 0x144a91df;

		// At most 16 rows are read, and null rows are skipped without touching the locals.
		int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
		for (int i = 0; i < rowCount; i++) {
			int[] row = rows[i];
			if (row != null) {
				int cols = Math.min(row.length, 16);
				for (int j = 0; j < cols; j++) {
					int[] steps = new int[2];
					// Reads each row's first min(length, 16) entries from right to left; a
					// 20-column row is read at indices 15 down to 0.
					int v = rows[i][cols - 1 - j];
					steps[0] = (mix + v) * 735;
					steps[1] = mix + state;
					for (int r = 0; r < 2; r++) {
						acc ^= (steps[r] + mix) * 585 - (Integer.reverseBytes(mix) ^ mix);
					}
					mix = (state << (v & 0x1f)) + (acc + acc) * 629;
					acc = (acc - (state * state ^ Integer.rotateLeft(state, state & 0x1f)) ^ v) + (mix - state);
					state ^= state + v + (state - v);
				}
			}
		}

		// Packs the mixed int in the high half and acc zero-extended in the low half.
		return (long) (Integer.rotateLeft(acc, 31) + mix ^ state) << 32 ^ acc & 0xffffffffL;
	}

	// 문자열을 앞에서부터 읽으면서 청크 분할 (최대 64자)
	public String[] splitSegments(String src) {
		int state = this.seed;
		int reversed = Integer.reverse(state);
		int acc = 340432101;
		int mix = reversed ^ 0x144a94e5;

		if (src == null) {
			src = "";
		}
		int n = Math.min(src.length(), 64);

		List<String> out = new ArrayList<String>();
		StringBuilder cur = new StringBuilder();

		for (int i = 0; i < n; i++) {
			char c = src.charAt(i);

			// * binds before &, so sel is the low two bits of (mix + seed) * 889.
			int sel = (mix + this.seed) * 889 & 3;
			int t;
			if (sel != 0) {
				if (sel == 1) {
					state += state >>> (this.seed & 0x1f);
				} else if (sel == 2) {
					state -= acc >>> (mix & 0x1f);
				} else if (sel == 3) {
					mix -= (this.seed + state) * 513;
				} else {
					t = (state ^ c) + (mix + c);
					acc += t;
				}
			} else {
				acc = (acc + state) * 63;
				t = mix + c;
				acc += t;
			}

			int shift = c & 0x1f;
			// A left rotation leaves acc unchanged when shift is 0 or acc is all zeros or all
			// ones.
			if (Integer.rotateLeft(acc, shift) == acc) {
				acc += acc;
				state = state ^ mix ^ acc >> (mix & 0x1f);
			} else {
				mix ^= (mix + c) * 623;
			}

			int u = state ^ Integer.rotateLeft(state, mix & 0x1f) - (acc + state) * 197;
			state = u - (this.seed + u);
			mix -= (Integer.lowestOneBit(mix) ^ state) - Integer.rotateLeft(acc, shift);

			cur.append(c);

			// Bit 2 decides the cut; as in splitChunks, a char is appended before the test, so no
			// segment is empty.
			if (((Integer.rotateLeft(acc, 8) ^ state ^ mix) & 4) == 0) {
				out.add(cur.toString());
				cur = new StringBuilder();
			}
		}

		if (cur.length() > 0) out.add(cur.toString());

		return out.toArray(new String[out.size()]);
	}

	// int[] 를 혼잡 값으로 바꾼 뒤 정렬 (최대 32)
	public int[] sortHashed(int[] src, boolean descending) {
		int state = this.seed;
		Integer.reverseBytes(state);

		int n = (src == null) ? 0 : Math.min(src.length, 32);
		int[] arr = new int[n];

		int acc = 340431591;
		for (int i = 0; i < n; i++) {
			int v = src[i];

			// >>> is a logical shift, so t is non-negative unless the count (state & 0x1f) is 0.
			int t = acc >>> (state & 0x1f);
			int u = acc * t + (Integer.reverseBytes(v) ^ acc);

			int rounds = 1;
			while (rounds-- > 0) {
				u ^= ((t | v) ^ t & 0x37d) + acc * t;
				t -= (u >>> (t & 0x1f)) + t * rounds;
			}

			for (int j = 0; j < 3; j++) {
				u += t - acc;
			}

			acc ^= ((u | acc) ^ u & 0x1e) + Integer.rotateRight(acc, acc & 0x1f);
			state = ((v | acc) ^ acc & 0x54) + u;

			// + and * bind before ^, so the sort value is (t - (t * u + (acc + t) * 389)) ^
			// (rotateLeft(acc, 17) ^ state).
			arr[i] = t - (t * u + (acc + t) * 389) ^ (Integer.rotateLeft(acc, 17) ^ state);
		}

		for (int i = 0; i < n; i++) {
			int best = i;
			for (int j = i + 1; j < n; j++) {
				if (descending ? arr[j] > arr[best] : arr[j] < arr[best]) best = j;
			}
			int tmp = arr[i];
			arr[i] = arr[best];
			arr[best] = tmp;
		}

		return arr;
	}

	// 문자열을 뒤에서부터 읽어 int 해시
	public int hashText(String src, int salt) {
		int mix = salt ^ this.seed;
		int bits = Integer.bitCount(mix);
		int acc = 340431457;
		int state = bits ^ 0x144a9261;

		if (src == null) {
			src = "";
		}
		int n = Math.min(src.length(), 64);

		for (int i = 0; i < n; i++) {
			// Reads the first 64 chars from last to first.
			char c = src.charAt(n - 1 - i);
			// Because (state | state) is state and & binds before ^, this leaves state equal to
			// state & 0x1c4.
			state ^= (state | state) ^ state & 0x1c4;
			int t = Integer.bitCount(c) ^ state;

			int r = 4;
			do {
				// Four passes with r at 4, 3, 2, 1; the comparison uses wrapped subtraction.
				if (mix - r <= state) {
					state += this.seed + mix;
				} else {
					t += Integer.rotateLeft(state, state & 0x1f);
				}
			} while (--r > 0);

			acc = t - Integer.rotateLeft(state, t & 0x1f);
		}

		// Reads as (rotateLeft(acc, 2) + state) ^ mix.
		return Integer.rotateLeft(acc, 2) + state ^ mix;
	}

	public int mixExternal(int value) {
		// A new ChecksumMixer2 is created on every call, and its result is combined with seed
		// before any further mixing.
		int x = new ChecksumMixer2().mixInt(value) ^ this.seed;
		int rev = Integer.reverse(x) ^ 0x144a923b;
		int y = x - rev * 340431419;
		int z = rev - ((0x144a923b | rev) ^ 0x18);
		int shift = y & 0x1f;
		int w = z ^ (y >>> shift) - (340431419 - z);
		int u = y - (340431419 << shift ^ Integer.rotateLeft(y, w & 0x1f));

		int result;
		if ((Integer.reverse(u) ^ 0x144a923b) < w) {
			u -= Integer.reverseBytes(u) ^ u;
			result = 340431419 + (w - this.seed ^ (w + w) * 717);
		} else {
			result = w ^ u ^ u - w;
		}

		// Reads as u ^ (rotateLeft(result, 8) - w).
		return u ^ Integer.rotateLeft(result, 8) - w;
	}

	// 문자열을 뒤에서부터 읽어 int 해시
	public int hashTextSalted(String src, int salt) {
		int mix = salt ^ this.seed;
		int swapped = Integer.reverseBytes(mix);
		int acc = 340432200;
		int state = swapped ^ 0x144a9548;

		if (src == null) {
			src = "";
		}
		int n = Math.min(src.length(), 64);

		for (int i = 0; i < n; i++) {
			char c = src.charAt(n - 1 - i);

			// The loop mixes only the running locals and the char, so the char has effect only
			// through the else branch below.
			int t = mix + (state - acc - Integer.rotateRight(mix, this.seed & 0x1f));
			acc = (acc + t) * 849 ^ t << (t & 0x1f);
			state += acc + acc;

			int shift = state & 0x1f;
			int u = (t | acc) ^ acc & 0x3b6 ^ acc >> shift;
			int rotated = Integer.rotateLeft(state, shift);
			int w = u ^ Integer.lowestOneBit(u) ^ rotated;

			// & binds before ^, so the left side is (acc | w) ^ (acc & 0x384).
			if (((acc | w) ^ acc & 0x384) >= w) {
				acc -= (w + this.seed) * 89;
				mix = w + (this.seed ^ state);
			} else {
				mix = w - ((acc >>> (acc & 0x1f)) - (Integer.lowestOneBit(c) ^ acc));
			}
		}

		// Reads as (rotateLeft(acc, 17) + state) ^ mix.
		return Integer.rotateLeft(acc, 17) + state ^ mix;
	}

	// int[] 를 혼잡 값으로 바꾼 뒤 정렬 (최대 32)
	public int[] sortRotated(int[] src, boolean descending) {
		int state = this.seed;
		// acc starts from the byte-reversed seed, so every sort value depends on seed.
		int acc = 0x144a940d ^ Integer.reverseBytes(state);

		int n = (src == null) ? 0 : Math.min(src.length, 32);
		int[] arr = new int[n];

		for (int i = 0; i < n; i++) {
			int v = src[i];

			int t = acc - (acc + state + ((state | acc) ^ state & 0x1c6));
			int product = t * state;
			int u = state - Integer.rotateLeft(t, state & 0x1f);
			int w = u & 0x35 ^ (v | u) ^ (Integer.bitCount(this.seed) ^ product);
			state = w ^ ((this.seed | w) ^ w & 0xf8) - (product ^ w);

			int shift = state & 0x1f;
			acc = t ^ Integer.rotateRight(state, shift) + Integer.rotateLeft(product, shift);

			// Each entry combines the product with the updated state and acc; the sort below then
			// orders these values.
			arr[i] = Integer.rotateLeft(product, 20) ^ state ^ acc;
		}

		for (int i = 0; i < n; i++) {
			int best = i;
			for (int j = i + 1; j < n; j++) {
				if (descending ? arr[j] > arr[best] : arr[j] < arr[best]) best = j;
			}
			int tmp = arr[i];
			arr[i] = arr[best];
			arr[best] = tmp;
		}

		return arr;
	}

	public int combinePair(int first, int second) {
		int x = second ^ first ^ this.seed;
		int swapped = Integer.reverseBytes(x) ^ 0x144a9201;
		int acc = x ^ x - this.seed - ((0x144a9201 | x) ^ 1);

		// Three passes; the test compares a logical right shift of a constant by acc's low five
		// bits with the constant itself.
		for (int r = 0; r < 3; r++) {
			if (340431361 >>> (acc & 0x1f) < 340431361) {
				acc ^= Integer.highestOneBit(340431361) ^ 0x144a9201 ^ (Integer.bitCount(swapped) ^ swapped);
			} else {
				swapped -= swapped - 340431361;
			}
		}

		int t = Integer.reverseBytes(acc) ^ acc;
		// Rotation and subtraction are computed first, then the two sums are added and the total
		// is xored with acc.
		return Integer.rotateLeft((acc >>> (acc & 0x1f)) - (this.seed + 340431361) * 435 ^ 0x144a9201, 20)
				+ (t + (swapped ^ 340431361 - acc + (acc - first) ^ this.seed)) ^ acc;
	}

	// long[] 길이만큼 상태를 돌려 long 하나로 (값 자체는 사용하지 않음)
	public long reduceLongs(long[] values) {
		int state = this.seed;
		int swapped = Integer.reverseBytes(state);
		int acc = 340431482;
		int mix = swapped ^ 0x144a927a;

		int n = values == null ? 0 : Math.min(values.length, 32);

		for (int i = 0; i < n; i++) {
			long value = values[n - 1 - i];

			int t = acc & 0x111 ^ (acc | acc);
			// The shift happens before & 3, so any shift count of 2 or more clears the low two
			// bits and forces sel 0.
			int sel = t << (state & 0x1f) & 3;
			if (sel == 0) {
				t = Integer.rotateLeft(t, mix & 0x1f);
			} else if (sel == 1) {
				state = (state + t) * 691;
			} else if (sel == 2) {
				state -= (this.seed + state) * 299 - (mix + mix);
			} else {
				state = mix >> (t & 0x1f) ^ (Integer.lowestOneBit(t) ^ mix);
			}

			int u = t - (mix + mix);
			mix += u - state ^ mix << (u & 0x1f);
			int shift = mix & 0x1f;
			acc = u ^ (u >> shift ^ Integer.rotateRight(mix, shift));
		}

		// Packs the mixed int in the high half and acc zero-extended in the low half.
		return (long) (Integer.rotateLeft(acc, 30) - mix ^ state) << 32 ^ acc & 0xffffffffL;
	}

	// String[] 를 다듬은 문자열 + 혼잡 접미사 키로 집계 (32개 제한)
	public Map<String, Integer> tallyStrings(String[] arr) {
		int state = this.seed;
		int bits = Integer.bitCount(state);
		int acc = 340432209;
		int mix = bits ^ 0x144a9551;

		int n = arr == null ? 0 : Math.min(arr.length, 32);

		Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

		for (int i = 0; i < n; i++) {
			String s0 = arr[i];
			// A null string contributes a hash of 0 and, below, an empty key prefix.
			int h = (s0 == null) ? 0 : s0.hashCode();

			state += (mix >> (acc & 0x1f)) - (state - mix);
			int t = mix ^ (Integer.rotateLeft(acc, mix & 0x1f) ^ state + h);
			int u = acc - (((t | state) ^ t & 0x9f) + (acc ^ acc));
			mix = t + ((this.seed + t) * 35 ^ u + state);

			for (int r = 0; r < 3; r++) {
				int w = state - (mix ^ mix);
				state = w + (u * w + (w >> (w & 0x1f)));
			}

			// + binds before &, so sel is the low two bits of state + mix.
			int sel = state + mix & 3;
			int count = 1;
			if (sel != 0) {
				int delta;
				if (sel != 1) {
					state = mix + u;
					delta = (u | u) ^ u & 0x38;
				} else {
					delta = (u >>> (h & 0x1f)) - Integer.rotateRight(u, mix & 0x1f);
				}
				state -= delta;
			} else {
				mix = u << (mix & 0x1f);
			}

			acc = u + (state << (state & 0x1f));

			String s = arr[i];
			// As in countOccurrences, the key is the trimmed text plus a 1 or 2 char hex suffix,
			// but here the string's hash feeds the suffix through state.
			String entryKey = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 8) ^ state ^ mix) & 0x1f);

			Integer prev = counts.get(entryKey);
			if (prev != null) {
				count = 1 + prev.intValue();
			}
			counts.put(entryKey, count);
		}

		return counts;
	}

	// int[] → 누적 long[]
	public long[] cumulativeLongs(int[] ints) {
		int state = this.seed;
		int swapped = Integer.reverseBytes(state);
		int acc = 340431498;
		int mix = swapped ^ 0x144a928a;

		int n = (ints == null) ? 0 : Math.min(ints.length, 32);
		long[] out = new long[n];

		long total = 0L;
		for (int i = 0; i < n; i++) {
			int v = ints[i];

			// * binds first, so acc loses 2 * state and gains state * v.
			acc -= state + state - state * v;
			state += Integer.reverse(v) ^ state;

			int rounds = 1;
			while (rounds-- > 0) {
				state = (acc - state ^ mix >>> (this.seed & 0x1f)) + ((mix | acc) ^ mix & 0xd3);
			}

			mix = (this.seed | acc) ^ acc & 0x251;

			// Adds the packed value to a wrapping long total; out[i] holds the sum through element
			// i.
			total += (long) (Integer.rotateLeft(acc, 28) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
			out[i] = total;
		}

		return out;
	}

	// count 개(0~64)의 long 값 생성
	public List<Long> generateSeries(int count) {
		int mix = this.seed ^ count;
		int bits = Integer.bitCount(mix);
		int acc = 340431777;
		int state = bits ^ 0x144a93a1;

		List<Long> out = new ArrayList<Long>();
		// Clamps count to 0..64, as in generateLongs.
		int n = Math.min(64, Math.max(0, count));

		for (int i = 0; i < n; i++) {
			int t = state ^ state * state;
			state = t - (this.seed + t) * 697 ^ (mix ^ mix ^ acc * mix);
			// i enters the update, so equal starting locals still diverge by position.
			acc -= ((acc | i) ^ acc & 0x2cf) + mix * i;

			int r = 2;
			do {
				if (mix + mix >= state) {
					state += acc ^ state;
				} else {
					acc += this.seed ^ mix ^ acc >>> (this.seed & 0x1f);
				}
			} while (--r > 0);

			for (int j = 0; j < 3; j++) {
				mix ^= this.seed * acc;
			}

			// High half (rotateLeft(acc, 20) - state) ^ mix, low half acc zero-extended.
			out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 20) - state ^ mix) << 32 ^ acc & 0xffffffffL));
		}

		return out;
	}

	// long[] 를 뒤에서부터 읽어 long 하나로
	public long digestLongs(long[] values) {
		int state = this.seed;
		int reversed = Integer.reverse(state);
		int acc = 340431717;
		int mix = reversed ^ 0x144a9365;

		int n = values == null ? 0 : Math.min(values.length, 32);

		for (int i = 0; i < n; i++) {
			// Reads the first n values from last to first and folds each to 32 bits by xoring its
			// halves.
			long value = values[n - 1 - i];
			int folded = (int) (value ^ value >>> 32);

			int shift = folded & 0x1f;
			// The branch depends on a rotation of acc by the folded value's low five bits,
			// compared with 15.
			if (Integer.rotateLeft(acc, shift) >= 15) {
				acc = (acc + state) * 979 ^ state << shift;
				state += Integer.rotateLeft(mix, shift) - (state - this.seed);
			} else {
				mix = state >> (this.seed & 0x1f);
			}

			int t = mix + (Integer.reverseBytes(state) ^ mix ^ mix * folded);
			state = (Integer.reverse(t) ^ t) - t * folded;
			mix = t ^ (acc << (state & 0x1f)) + (acc - folded);
		}

		return (long) (Integer.rotateLeft(acc, 17) - mix ^ state) << 32 ^ acc & 0xffffffffL;
	}

	// long[] 를 뒤에서부터 읽어 long 하나로
	public long compressLongs(long[] values) {
		int state = this.seed;
		int mix = Integer.reverseBytes(state) ^ 0x144a9258;

		int n = values == null ? 0 : Math.min(values.length, 32);

		for (int i = 0; i < n; i++) {
			long value = values[n - 1 - i];
			// Each value is folded to 32 bits by xoring its halves before mixing.
			int folded = (int) (value ^ value >>> 32);

			int t = state ^ ((state | state) ^ state & 0x1c1);
			int u = t >> (this.seed & 0x1f);
			int w = t - (Integer.rotateRight(u, t & 0x1f) ^ t * t);

			if (Integer.rotateLeft(340431448, this.seed & 0x1f) < u) {
				Integer.rotateLeft(340431448, this.seed & 0x1f);
				u = w - w - Integer.rotateLeft(340431448, folded & 0x1f);
			} else {
				w += w >>> (this.seed & 0x1f);
			}

			state = w ^ (w >>> (this.seed & 0x1f) ^ (u & 0x15c ^ (u | w)));
			mix = Integer.reverse(340431448) ^ state;
		}

		return (long) (Integer.rotateLeft(340431448, 25) + mix ^ state) << 32 ^ 340431448 & 0xffffffffL;
	}

	// double[] 혼잡 스케일링 (길이 보존, 최대 32)
	public double[] normalizeDoubles(double[] in) {
		int state = this.seed;
		int swapped = Integer.reverseBytes(state);
		int acc = 340432072;
		int mix = swapped ^ 0x144a94c8;

		int n = (in == null) ? 0 : Math.min(in.length, 32);
		double[] out = new double[n];

		for (int i = 0; i < n; i++) {
			Double.doubleToLongBits(in[i]);

			int t = acc ^ Integer.lowestOneBit(acc);
			mix += state * t;

			for (int it = 0; it < 3; it++) {
				t -= mix * t >= it ? t + t ^ ((state | t) ^ state & 0x3a5) : t - t;
			}

			acc = t ^ mix + t + this.seed * mix;

			// Same scaling rule as scaleDoubles: numerator 1..128 from the low seven bits, divisor
			// |mix| + 1 of at least 1.
			out[i] = in[i] * (((Integer.rotateLeft(acc, 9) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
		}

		return out;
	}

	// 문자열을 뒤에서 앞으로 읽으면서 청크 분할
	public String[] splitPieces(String s) {
		int state = this.seed;
		int swapped = Integer.reverseBytes(state);
		int acc = 340432096;
		int mix = swapped ^ 0x144a94e0;

		if (s == null) {
			s = "";
		}
		int n = Math.min(s.length(), 64);

		List<String> out = new ArrayList<String>();
		StringBuilder cur = new StringBuilder();

		for (int i = 0; i < n; i++) {
			// Reads the first 64 chars from last to first, so joining the pieces gives the reverse
			// of that prefix.
			char ch = s.charAt((n - 1) - i);

			int r = 4;
			do {
				if ((acc ^ state) == mix) acc += state + state;
				else state ^= (Integer.highestOneBit(r) ^ acc) - mix * r;
			} while (--r > 0);

			int d = acc ^ acc - acc;
			int shifted = mix << (d & 0x1f);
			int u = d ^ Integer.highestOneBit(ch);
			mix = shifted + (shifted ^ u);
			acc = u - ((mix | mix) ^ mix & 0x293);

			int gate = (acc ^ acc) & 3;
			if (gate == 0) {
				acc = Integer.bitCount(state) ^ mix;
			} else if (gate == 1) {
				mix = (Integer.reverse(ch) ^ state) - (state - mix);
			} else {
				mix ^= (this.seed | mix) ^ mix & 0x39e;
			}

			cur.append(ch);

			// Only the lowest bit of the mixed value decides the cut; chars are appended first, so
			// no piece is empty.
			if (((Integer.rotateLeft(acc, 27) - mix ^ state) & 1) == 0) {
				out.add(cur.toString());
				cur = new StringBuilder();
			}
		}

		if (cur.length() > 0) out.add(cur.toString());
		return out.toArray(new String[out.size()]);
	}

	// byte[] 변환 (최대 32바이트)
	public byte[] mixBytes(byte[] in, int salt) {
		int k = salt ^ this.seed;
		Integer.reverseBytes(k);

		int n = (in == null) ? 0 : Math.min(in.length, 32);
		byte[] out = new byte[n];

		int acc = 340432228;
		for (int i = 0; i < n; i++) {
			byte bb = in[i];
			// bb is a signed byte in -128..127 and is added to acc as such.
			acc = (acc + k) * 583 + bb;
			int product = this.seed * k;
			int c = Integer.rotateLeft(acc, bb & 0x1f) ^ product;
			int shift = acc & 0x1f;

			// The selector is the low two bits of c rotated right by acc's low five bits.
			int sel = Integer.rotateRight(c, shift) & 3;
			if (sel == 0) {
				k = Integer.rotateRight(acc, this.seed & 0x1f) + (k ^ Integer.reverseBytes(acc));
			} else if (sel == 1) {
				c -= Integer.rotateRight(c, shift);
			} else if (sel == 2) {
				c -= Integer.lowestOneBit(c) ^ k;
			} else {
				acc ^= this.seed + acc - (acc ^ k);
			}

			// Shifts and + come before ^, so the byte is the low 8 bits of k ^ (rotateLeft(acc,
			// 26) + c).
			out[i] = (byte) (k ^ Integer.rotateLeft(acc, 26) + c);
		}

		return out;
	}

	// int[] → 누적 long[]
	public long[] accumulateIntLongs(int[] a) {
		int state = this.seed;
		int reversed = Integer.reverse(state);
		int acc = 340431920;
		int mix = reversed ^ 0x144a9430;

		int n = (a == null) ? 0 : Math.min(a.length, 32);
		long[] out = new long[n];

		long total = 0L;
		for (int i = 0; i < n; i++) {
			int x = a[i];

			// The mix update runs only when the low two bits of lowestOneBit(acc) ^ state are
			// zero.
			if (((Integer.lowestOneBit(acc) ^ state) & 3) == 0) {
				mix -= mix + x - (this.seed + mix);
			}
			Integer.lowestOneBit(state);

			int e = state - (mix >>> (this.seed & 0x1f) ^ Integer.rotateLeft(mix, state & 0x1f));
			int shift = e & 0x1f;
			acc = Integer.rotateLeft(e, shift);

			// Rotating back by the same shift restores e, so the test compares e with 12.
			if (Integer.rotateRight(acc, shift) >= 12) {
				acc ^= Integer.bitCount(acc) ^ mix;
				state = e + (acc - x + (mix >> shift));
			} else {
				state = e - (mix * acc + (acc ^ mix));
			}

			// Adds the packed value (high half (rotateLeft(acc, 6) - mix) ^ state, low half acc
			// zero-extended) to the wrapping total.
			total += (long) (Integer.rotateLeft(acc, 6) - mix ^ state) << 32 ^ acc & 0xffffffffL;
			out[i] = total;
		}

		return out;
	}

	public int shuffleInt(int value) {
		int x = this.seed ^ value;
		int swapped = Integer.reverseBytes(x) ^ 0x144a925f;

		// Two passes, with r at 2 and then 1; the comparison uses wrapped addition.
		int r = 2;
		do {
			if (this.seed + x < swapped) {
				x ^= Integer.highestOneBit(value) ^ swapped ^ ((swapped | value) ^ swapped & 0x168);
			} else {
				swapped += (swapped | r) ^ swapped & 0xb7;
			}
		} while (--r > 0);

		int t;
		if ((340431455 + x) * 429 != 340431455) {
			t = swapped - this.seed;
			x -= (Integer.bitCount(340431455) ^ x) + this.seed * 340431455;
		} else {
			t = swapped ^ (swapped ^ x) + (x - this.seed);
		}

		int u = 0x144a925f ^ (t + t) * 55;
		int w = t + ((t | x) ^ t & 0xc2);
		// Reads as rotateLeft(...) ^ x ^ w, with the rotation applied to u + ((value ^ u) - 2w).
		return Integer.rotateLeft(u + ((value ^ u) - (w + w)), 18) ^ x ^ w;
	}

	// byte[] 변환 (최대 32바이트)
	public byte[] encodeBytes(byte[] src, int salt) {
		int mix = salt ^ this.seed;
		int swapped = Integer.reverseBytes(mix) ^ 0x144a9455;

		int n = (src == null) ? 0 : Math.min(src.length, 32);
		byte[] out = new byte[n];

		for (int i = 0; i < n; i++) {
			byte value = src[i];
			int t = mix - (mix + mix) * 861;
			int u = t - (swapped + t) * 331;
			Integer.rotateRight(u, u & 0x1f);
			for (int r = 0; r < 3; r++) {
				u += Integer.rotateRight(u, u & 0x1f);
			}
			// value & 0x1f on a signed byte takes its low five bits, so -1 gives a shift of 31.
			mix = u + ((340431957 << (value & 0x1f)) + (swapped - u));
			// The cast keeps the low 8 bits of (rotateLeft(constant, 6) - swapped) ^ mix, so this
			// byte reaches the output only through mix.
			out[i] = (byte) (Integer.rotateLeft(340431957, 6) - swapped ^ mix);
		}

		return out;
	}
}
