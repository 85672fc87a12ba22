package app.hash83;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.hash114.Scrambler;

/**
 * No method writes seed or SALT, so each result depends only on the arguments and the current
 * seed, and changing seed changes every output. Null inputs act as empty, and inputs are cut to 32
 * elements or 64 characters without notice.
 */
public final class MixHasher {
	public int seed = 50711;
	public final long SALT;

	public MixHasher() {
		SALT = 944693037L;
	}

	public byte[] mixBytes(final byte[] data, final int mode) {
		int check = mode ^ seed;
		int rev = Integer.reverseBytes(check);
		int sum = 944693578;
		int check2 = rev ^ 0x384ee14a;
		// out.length never exceeds data.length, so data[i] stays in bounds; null gives an empty
		// array.
		final byte[] out = new byte[data == null ? 0 : Math.min(data.length, 32)];
		int i = 0;
		while (i < out.length) {
			byte b = data[i];
			sum += (check2 ^ check) - sum * sum;
			check += sum - seed;
			check2 ^= (b | check) ^ check & 57 ^ (check2 ^ b);
			int l = 2;
			do {
				check2 = (check2 ^ sum * check) + (sum >>> (seed & 31));
			} while (--l > 0);
			int m = 2;
			while (m-- > 0) {
				sum ^= Integer.rotateLeft(check, check & 31) - (seed + check);
				check ^= sum >> (m & 31) ^ (sum + m) * 493;
			}
			out[i] = (byte) (Integer.rotateLeft(sum, 2) - check2 ^ check);
			i++;
		}
		return out;
	}

	public String scrambleChars(final String s) {
		int state = seed;
		int rev = Integer.reverse(state);
		int k = 944693365;
		int m = rev ^ 0x384ee075;
		final String in = s == null ? "" : s;
		int size = Math.min(in.length(), 64);
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < size; i++) {
			char c = in.charAt(i);
			for (int j = 0; j < 3; j++) {
				state = (seed | k) ^ k & 0x31b;
				k -= (state + j) * 503 + (k >>> (state & 31));
			}
			int t;
			if ((Integer.bitCount(c) ^ k) == m) {
				t = m - (k + k ^ m >> (k & 31));
				k -= (k >> (c & 31)) - (t - seed);
			} else {
				t = m ^ ((state | state) ^ state & 0xa2);
			}
			state = state + k + (Integer.reverse(t) ^ k);
			k ^= t >>> (c & 31);
			m = t + (Integer.reverseBytes(k) ^ t ^ (Integer.reverseBytes(k) ^ t));
			// map the mixed state to a printable character (32..95)
			builder.append((char) (((Integer.rotateLeft(k, 4) - m ^ state) & 63) + 32));
		}
		return builder.toString();
	}

	public List<Long> expandToLongs(int n) {
		int k = seed ^ n;
		int acc = 0x384ee247 ^ Integer.reverse(k);
		final List<Long> list = new ArrayList<>();
		// The count is clamped to 0..64, so a negative or zero n gives an empty list.
		int limit = Math.min(64, Math.max(0, n));
		for (int i = 0; i < limit; i++) {
			int product = acc * k;
			int sum = product + (k - product);
			int x = sum >>> (k & 31) ^ (sum ^ i);
			int j = 0;
			while (j < 2) {
				acc += (k + i) * 759 - (Integer.bitCount(seed) ^ k);
				k += Integer.highestOneBit(k) ^ k ^ acc + k;
				j++;
			}
			k = (k + acc) * 267 ^ seed * k;
			acc ^= acc - x ^ (k + x) * 293;
			long h = ((long) (Integer.rotateLeft(x, 28) - acc ^ k)) << 32;
			// The mask zero-extends x into the low word. Without it, a negative x would
			// sign-extend into the high word and the XOR would flip h. For x = -1, y is
			// 0xFFFFFFFFL (4294967295), not -1L.
			long y = x & 0xFFFFFFFFL;
			list.add(h ^ y);
		}
		return list;
	}

	public int mixPair(final int a, final int b) {
		int combined = b ^ a;
		int m = combined ^ seed;
		int key = 0x384ee09a ^ Integer.reverseBytes(m);
		int x = m ^ Integer.rotateRight(m, seed & 31) - (m << (a & 31));
		int y = ((key | x) ^ key & 0x2b5) - (key - key);
		int z = (x ^ y) + x * key;
		int i = 4;
		do {
			z = (z + (key + z) * 435 | y) ^ y & 0x3c0;
		} while (--i > 0);
		int w = y + ((seed ^ key) - (y ^ a));
		return Integer.rotateLeft(w, 30) + (key + (((w | z) ^ w & 0x280) + (a + z)) + ((w | w) ^ w & 0x2c8)) ^ z;
	}

	public int[] sortInts(final int[] in, final boolean descending) {
		int k = 944694008;
		int m = Integer.reverseBytes(seed) ^ 0x384ee2f8;
		final int[] out = new int[in == null ? 0 : Math.min(in.length, 32)];
		int i = 0;
		while (i < out.length) {
			int v = in[i];
			k ^= k >>> (seed & 31) ^ m * m;
			int f = 4;
			while (f > 0) {
				k = k - v ^ Integer.rotateRight(m, seed & 31);
				m -= ((m | m) ^ m & 0x6d) + (m - m);
				f--;
			}
			int t = (Integer.rotateRight(m, v & 31) ^ k >>> (k & 31)) + m;
			int l = 3;
			do {
				int u = t ^ Integer.rotateLeft(t, m & 31) - (Integer.bitCount(t) ^ m);
				t = u ^ k * seed - Integer.rotateLeft(m, seed & 31);
			} while (--l > 0);
			out[i] = t ^ Integer.rotateLeft(k, 3) - m;
			i++;
		}
		// selection sort
		i = 0;
		while (i < out.length) {
			int idx = i;
			int j = i + 1;
			while (j < out.length) {
				if (descending ? out[j] > out[idx] : out[j] < out[idx]) {
					idx = j;
				}
				j++;
			}
			int t = out[i];
			out[i] = out[idx];
			out[idx] = t;
			i++;
		}
		return out;
	}

	public int digestInt(final int value) {
		final int[] result = new int[2];
		int k = seed ^ value;
		int h = 944693312;
		int m = Integer.reverseBytes(k) ^ 0x384ee040;
		int sum = k + (k - k + (k + value));
		int k2 = (m + sum) * 75 - sum * m;
		int t = seed ^ 0x384ee040 ^ (Integer.lowestOneBit(value) ^ 0x384ee040) ^ m;
		result[0] = (t | 0x384ee040) ^ t & 0x150;
		result[1] = value + k2;
		int pos = 0;
		// Folds result[0] then result[1] into h; the order matters because seed * k2 is subtracted
		// after each XOR.
		while (pos < 2) {
			h ^= (result[pos] ^ k2) - seed * k2;
			pos++;
		}
		int u = t + (k2 - t - Integer.rotateLeft(t, h & 31));
		return Integer.rotateLeft(h, 20) ^ k2 ^ u;
	}

	public int findIndex(final int[] arr, final int target) {
		int b = seed ^ target;
		int k = 944693048;
		int m = Integer.bitCount(b) ^ 0x384edf38;
		int v = arr == null ? 0 : Math.min(arr.length, 32);
		// res is overwritten on every hit, so the last matching index among the first 32 wins. -1
		// means no match, or a null or empty array.
		int res = -1;
		int index = 0;
		while (index < v) {
			int x = arr[index];
			for (int i = 0; i < 3; i++) {
				if (k * k == m) {
					k -= Integer.rotateLeft(k, k & 31) - (k + x) * 975;
				} else {
					k += Integer.rotateLeft(b, k & 31) - b * b;
				}
			}
			Integer.reverse(seed);
			for (int j = 0; j < 3; j++) {
				k = (k ^ Integer.reverse(k)) - (m ^ m);
			}
			int t = m ^ b + m;
			k = t - seed - (x + t);
			m = t ^ (Integer.bitCount(b) ^ k ^ ((seed | k) ^ k & 0xef));
			b ^= (k + b) * 113;
			if ((Integer.rotateLeft(k, 6) + m ^ b) == target) {
				res = index;
			}
			index++;
		}
		return res;
	}

	public byte[] mixBytesKeyed(final byte[] data, final int key) {
		int m = 944693468;
		int pos = Integer.bitCount(key ^ seed) ^ 0x384ee0dc;
		final byte[] out = new byte[data == null ? 0 : Math.min(data.length, 32)];
		int i = 0;
		while (i < out.length) {
			byte b = data[i];
			for (int k = 0; k < 4; k++) {
				pos += m << (seed & 31);
			}
			int j = pos * m;
			int scratch = (j + m) * 847;
			int rotated;
			if ((seed ^ j) > 26) {
				rotated = Integer.rotateRight(scratch, j & 31);
				m += Integer.reverseBytes(seed) ^ rotated;
			} else {
				rotated = j + (m + scratch) * 521;
			}
			pos = rotated - (((seed | rotated) ^ rotated & 0x2e8) + (Integer.reverseBytes(scratch) ^ m));
			out[i] = (byte) (scratch ^ Integer.rotateLeft(m, 18) - pos);
			i++;
		}
		return out;
	}

	public String hashChars(final String s) {
		int pos = seed;
		int t = 944693759;
		int rev = Integer.reverse(pos) ^ 0x384ee1ff;
		int i = 0;
		final String in = s == null ? "" : s;
		// The output length equals the input length capped at 64, and each character is in 32..95.
		final char[] chars = new char[Math.min(in.length(), 64)];
		while (i < chars.length) {
			in.charAt(i);
			int u = t - (t * rev ^ pos >>> (t & 31));
			t = u - (pos << (rev & 31) ^ ((u | u) ^ u & 0x2db));
			rev += (pos | rev) ^ pos & 0x284;
			int l = 3;
			while (l > 0) {
				pos ^= Integer.rotateRight(pos, t & 31) ^ (rev ^ rev);
				--l;
			}
			chars[i++] = (char) (((Integer.rotateLeft(t, 13) ^ pos ^ rev) & 63) + 32);
		}
		return new String(chars);
	}

	public int[] transformInts(final int[] in) {
		int k = seed;
		int m = 944693871;
		int rev = Integer.reverse(k) ^ 0x384ee26f;
		final int[] out = new int[in == null ? 0 : Math.min(in.length, 32)];
		int i = 0;
		while (i < out.length) {
			int v = in[i];
			int l = 4;
			do {
				if (Integer.rotateLeft(k, rev & 31) < m) {
					k -= k ^ k;
				} else {
					m -= Integer.rotateRight(k, seed & 31) - m * l;
				}
			} while (--l > 0);
			m -= ((m | seed) ^ m & 0x313) + Integer.rotateRight(m, seed & 31);
			rev = (m | k) ^ m & 0x3aa ^ (m >> (k & 31)) - (seed + m);
			out[i] = Integer.rotateLeft(m, 5) - rev ^ k;
			i++;
		}
		return out;
	}

	public int mixValue(final int v) {
		int x = v ^ seed;
		int a = Integer.reverse(x) ^ 0x384edf38;
		int b = a - (Integer.lowestOneBit(a) ^ x) - x * 944693048;
		int c = 944693048 - (x << (x & 31));
		int d = c + (seed * c + (c << (c & 31)));
		int i = 4;
		while (i > 0) {
			x = x + Integer.rotateLeft(b, d & 31) + (b << (b & 31));
			i--;
		}
		return x ^ Integer.rotateLeft(d, 7) ^ b;
	}

	public long[] cumulativeLongs(final int[] nums) {
		int pos = seed;
		int m = 944693942;
		int rev = Integer.reverse(pos) ^ 0x384ee2b6;
		final long[] out = new long[nums == null ? 0 : Math.min(nums.length, 32)];
		long acc = 0L;
		int i = 0;
		while (i < out.length) {
			int v = nums[i];
			rev = pos - rev + (pos >> (v & 31));
			int k = 1;
			while (k-- > 0) {
				m -= (seed | pos) ^ pos & 0x2dd ^ rev * v;
				rev ^= Integer.reverseBytes(k) ^ rev;
			}
			int t = m + (pos + rev);
			m = t + (((v | pos) ^ pos & 0x13) + (rev + t));
			// The cast to long must stay before the shift, because an int shifted by 32 in Java is
			// shifted by 0. Shift binds before ^, and & binds before ^, so this is (high << 32) ^
			// (m & 0xFFFFFFFFL). acc keeps a running difference, so out[i] reflects every element
			// up to i, and long overflow wraps silently.
			acc -= (long) (Integer.rotateLeft(m, 22) - rev ^ pos) << 32 ^ m & 0xFFFFFFFFL;
			out[i] = acc;
			i++;
		}
		return out;
	}

	public Map<String, String> prefixKeys(final Map<String, String> in, final String prefix) {
		int k = seed;
		int m = 944693231;
		int w = Integer.reverse(k) ^ 0x384edfef;
		final Map<String, String> out = new LinkedHashMap<String, String>();
		if (in == null) {
			return out;
		}
		String pre = prefix == null ? "" : prefix;
		// The suffix for each entry depends on state carried over from earlier entries. The same
		// key therefore gets a different suffix at another position, and the output depends on the
		// iteration order of in, which LinkedHashMap preserves. A null key or value becomes
		// "null". If two output keys collide, the later value replaces the earlier one but keeps
		// the earlier position.
		for (Map.Entry<String, String> e : in.entrySet()) {
			String key = String.valueOf(e.getKey());
			int c = key.hashCode();
			int i = 4;
			while (i > 0) {
				if ((Integer.lowestOneBit(k) ^ k) != w) {
					m -= m * c;
				} else {
					k = (m + m) * 131;
				}
				i--;
			}
			int t = k ^ m * seed - (m + seed);
			int u = Integer.lowestOneBit(seed) ^ t;
			int shift = w & 31;
			k = t + (u + Integer.rotateLeft(w, shift));
			m = m >>> (seed & 31) ^ w >>> shift;
			w -= Integer.rotateRight(w, m & 31);
			String outKey = pre + key + Integer.toHexString(Integer.rotateLeft(m, 22) - w ^ k);
			out.put(outKey, String.valueOf(e.getValue()));
		}
		return out;
	}

	public Map<String, Integer> countStrings(final String[] data) {
		int m = seed;
		int k = 944693994;
		int w = Integer.bitCount(m) ^ 0x384ee2ea;
		int n = data == null ? 0 : Math.min(data.length, 32);
		final Map<String, Integer> out = new LinkedHashMap<String, Integer>();
		for (int i = 0; i < n; i++) {
			String s = data[i];
			int hc = s == null ? 0 : s.hashCode();
			int shift = k & 31;
			int t = m ^ w ^ Integer.rotateRight(m, shift);
			for (int j = 0; j < 2; j++) {
				t ^= Integer.reverse(k) ^ k;
			}
			int u = w - (w - t - (w + w));
			w = u - (k ^ t ^ u >> shift);
			int th = (w | hc) ^ w & 0x2c4;
			k = th - (t * th ^ seed + th);
			if (t * k <= w) {
				m = t - (hc + k) * 477;
				k = (m ^ w) + (k + k);
			} else {
				m = t + (w << (k & 31));
			}
			// A null entry counts under an empty base, and surrounding whitespace is trimmed, so "
			// a" and "a" share a key when their suffixes match. The suffix is the hex form of a
			// value in 0..31, so it is one or two digits. Keys keep first-seen order.
			String base = data[i] == null ? "" : data[i].trim();
			String key = base + Integer.toHexString((Integer.rotateLeft(k, 29) - w ^ m) & 31);
			Integer prev = out.get(key);
			int cnt = prev == null ? 1 : (1 + prev.intValue());
			out.put(key, cnt);
		}
		return out;
	}

	public int[] mixIntArray(final int[] in) {
		int m = seed;
		int k = 944693816;
		int j = Integer.bitCount(m) ^ 0x384ee238;
		final int[] out = new int[in == null ? 0 : Math.min(in.length, 32)];
		int i = 0;
		while (i < out.length) {
			int t = j - (in[i] + m + k * m);
			m -= Integer.rotateRight(m, seed & 31) - (k + m);
			k += Integer.rotateRight(t, t & 31);
			j = t + (seed + m) ^ ((k | m) ^ k & 0x1c6);
			int l = 3;
			while (l > 0) {
				if (k * seed < j) {
					k ^= k - k - (m + m) * 957;
				} else {
					m = k - seed;
				}
				l--;
			}
			out[i] = Integer.rotateLeft(k, 23) ^ m ^ j;
			i++;
		}
		return out;
	}

	public int mixSingle(final int value) {
		int v = seed ^ value;
		int m = 944693176;
		int rev = Integer.reverse(v) ^ 0x384edfb8;
		if (rev * value < 18) {
			int t = v - (Integer.bitCount(v) ^ 0x384edfb8);
			v = t - ((t | value) ^ t & 8);
		} else {
			m = 0x384edfb8 ^ ((rev | value) ^ rev & 0x227) + (v ^ v);
		}
		int k = m ^ (Integer.bitCount(value) ^ v);
		int x = (value + k) * 541 ^ rev;
		int y = k - x * x;
		for (int i = 0; i < 3; i++) {
			int t = x - (v + y);
			x = t ^ Integer.rotateLeft(t, i & 31) - (Integer.lowestOneBit(t) ^ v);
		}
		return v ^ Integer.rotateLeft(y, 22) - x;
	}

	public Map<String, String> hashMapKeys(final Map<String, String> in, final String prefix) {
		int k = 944693395;
		int m = Integer.reverseBytes(seed) ^ 0x384ee093;
		final Map<String, String> out = new LinkedHashMap<>();
		if (in == null) {
			return out;
		}
		String pre = prefix == null ? "" : prefix;
		// The state k carries across entries, so suffixes depend on entry order. Null keys and
		// values become "null", and a colliding output key keeps its first position with the last
		// value.
		for (Map.Entry<String, String> e : in.entrySet()) {
			String key = String.valueOf(e.getKey());
			int j = seed * k;
			Integer.reverse(m);
			Integer.rotateRight(k, k & 31);
			m = (seed ^ k) + Integer.rotateRight(k, j & 31);
			if (k + j <= k) {
				m = (m * k ^ m - j) - (((j | j) ^ j & 0xd3) + (seed ^ k));
			} else {
				k -= (j | m) ^ j & 0x3b2;
			}
			String outKey = pre + key + Integer.toHexString(Integer.rotateLeft(k, 3) ^ j ^ m);
			out.put(outKey, String.valueOf(e.getValue()));
		}
		return out;
	}

	public String scrambleReverse(final String s) {
		int m = seed;
		int k = 944693369;
		int t = Integer.bitCount(m) ^ 0x384ee079;
		final String in = s == null ? "" : s;
		final char[] tmp = new char[Math.min(in.length(), 64)];
		int i = 0;
		while (i < tmp.length) {
			// Positions are visited from the end of the capped range back to 0.
			in.charAt(tmp.length - 1 - i);
			m -= k - seed;
			int u = t ^ (k ^ t);
			t = u + Integer.rotateRight(m, u & 31);
			int j = 4;
			do {
				k ^= t - t;
				t = m * t - (t & 0x2c7 ^ (t | j));
			} while (--j > 0);
			// Each character is (value & 63) + 32, so it lies in 32..95.
			tmp[i] = (char) (((Integer.rotateLeft(k, 23) - t ^ m) & 63) + 32);
			i++;
		}
		return new String(tmp);
	}

	public int[] bucketCounts(final String data) {
		int k = seed;
		int m = 944693102;
		int w = Integer.bitCount(k) ^ 0x384edf6e;
		final String in = data == null ? "" : data;
		int size = Math.min(in.length(), 64);
		final int[] buckets = new int[9];
		int i = 0;
		while (i < size) {
			char b = in.charAt(i);
			int j = 3;
			while (j > 0) {
				int x = k - (Integer.rotateRight(k, k & 31) ^ (Integer.highestOneBit(w) ^ m));
				k = x ^ ((m | x) ^ m & 0x357) + (Integer.bitCount(seed) ^ x);
				j--;
			}
			int t = k + ((w ^ k) - (m + seed));
			int u = w - (m >> (seed & 31));
			int shift = u & 31;
			m = Integer.rotateLeft(m, shift) ^ seed + u;
			k = (t >>> shift) - (Integer.highestOneBit(u) ^ u);
			w = u & 0x2bb ^ (u | k);
			if ((k + w) * 985 == k) {
				w -= Integer.rotateRight(m, w & 31);
				m -= Integer.rotateLeft(k, seed & 31);
			} else {
				k = (w ^ w) + (b + m) * 647;
			}
			int h = Integer.rotateLeft(m, 17) + w ^ k;
			// Clearing the sign bit keeps the index in 0..8, because Java's % keeps the sign of
			// the dividend. With h = -1 the raw remainder is -1, which would throw; (-1 &
			// MAX_VALUE) % 9 = 2147483647 % 9 = 1. Each character adds 1..4, so the bucket totals
			// sum to between size and 4 × size.
			buckets[(h & Integer.MAX_VALUE) % 9] += (w & 3) + 1;
			i++;
		}
		return buckets;
	}

	public int combinePair(final int a, final int b) {
		int m = a ^ b ^ seed;
		int k = Integer.reverse(m) ^ 0x384ee1ac;
		int t = 0x384ee1ac ^ k - 944693676 ^ m;
		int i = 4;
		while (i > 0) {
			if ((t ^ t) >= t) {
				t += seed * t;
			} else {
				k = Integer.rotateLeft(k, m & 31);
			}
			i--;
		}
		int u = k + (m * t + (k - k));
		for (int j = 0; j < 2; j++) {
			u -= m ^ u;
		}
		return m ^ Integer.rotateLeft(t, 21) + u;
	}

	/**
	 * The parameter seed shadows the field. Only this.seed reads the instance value, and the two
	 * are XORed into the starting state, so both change the result.
	 */
	public int hashWithSeed(final String data, final int seed) {
		int k = seed ^ this.seed;
		int t = 944693082;
		int m = Integer.bitCount(k) ^ 0x384edf5a;
		final String in = data == null ? "" : data;
		int i = 0;
		int size = Math.min(in.length(), 64);
		while (i < size) {
			char c = in.charAt(i);
			int x = m - this.seed + Integer.rotateRight(t, k & 31);
			int j = 3;
			do {
				if (t << (m & 31) <= j) {
					m ^= x * t + Integer.rotateRight(x, c & 31);
				} else {
					t ^= (x + j) * 5;
				}
			} while (--j > 0);
			int y = t - (((x | c) ^ x & 0x23d) - (this.seed + m));
			k = m ^ x;
			t = y + (Integer.rotateRight(y, k & 31) - (Integer.reverseBytes(k) ^ k));
			i++;
		}
		return Integer.rotateLeft(t, 31) ^ k ^ m;
	}

	public int mixTwo(final int a, final int b) {
		int c = b ^ a;
		int s = 944693358;
		int m = c ^ seed;
		int t = Integer.reverseBytes(m) ^ 0x384ee06e;
		int k = m + Integer.rotateLeft(t, a & 31);
		int u = t ^ k - t;
		if (((u | a) ^ u & 0x120) == u) {
			int v = k + (u - k);
			k = v - ((v | a) ^ v & 0x8b);
		} else {
			u += 944693358 - u;
		}
		int w = k - 944693358 + (a ^ u + (((k | 0x384ee06e) ^ k & 0x13d) + (seed + 944693358) * 63));
		int i = 4;
		while (i > 0) {
			int r = Integer.rotateLeft(w, w & 31);
			k += r ^ k + seed;
			s -= (k << (seed & 31)) - (w + w);
			i--;
		}
		return Integer.rotateLeft(s, 20) ^ k ^ w;
	}

	public long[] accumulateLongs(final int[] nums) {
		int m = seed;
		int k = 944693689;
		int rev = Integer.reverseBytes(m) ^ 0x384ee1b9;
		final long[] out = new long[nums == null ? 0 : Math.min(nums.length, 32)];
		long acc = 0L;
		int i = 0;
		int t;
		while (i < out.length) {
			int v = nums[i];
			if (m + m > k) {
				t = m ^ ((k | k) ^ k & 0x21e) - ((k | m) ^ k & 0x153);
				k ^= Integer.highestOneBit(v) ^ t;
			} else {
				t = m ^ (k - k ^ Integer.rotateLeft(rev, rev & 31));
			}
			int u = rev + Integer.rotateLeft(rev, v & 31);
			k -= u << (t & 31);
			m = t + (t + u);
			rev = u - (v ^ k);
			// Same packing as the other long builders. acc is a running sum, so out[i] reflects
			// elements 0..i, and it wraps on overflow.
			acc += (long) (Integer.rotateLeft(k, 27) - rev ^ m) << 32 ^ k & 0xFFFFFFFFL;
			out[i] = acc;
			i++;
		}
		return out;
	}

	public int[] bucketCountsReversed(final String input) {
		int m = seed;
		int k = 944694029;
		int rev = Integer.reverse(m) ^ 0x384ee30d;
		final String data = input == null ? "" : input;
		int size = Math.min(data.length(), 64);
		final int[] buckets = new int[7];
		int i = 0;
		while (i < size) {
			// Walks the first size characters backwards, from size - 1 down to 0. A 100-char input
			// is read at 63..0, not its last 64 characters.
			char c = data.charAt(size - 1 - i);
			int t = k + (rev - m + m * rev) ^ (c ^ rev);
			int u = m - (((rev | t) ^ rev & 0x282) - m * t);
			k = t ^ t * u - Integer.rotateLeft(rev, rev & 31);
			int j = 1;
			while (j > 0) {
				if (k << (seed & 31) < u) {
					u += seed * rev - Integer.rotateRight(k, rev & 31);
				} else {
					rev ^= Integer.reverseBytes(u);
				}
				j--;
			}
			int l = 4;
			do {
				u += Integer.rotateLeft(u, u & 31) + ((k | k) ^ k & 0x27e);
				k -= u * rev;
			} while (--l > 0);
			m = u + (u << (k & 31));
			int h = Integer.rotateLeft(k, 27) - rev ^ m;
			// Sign bit cleared so the index stays in 0..6. Each character adds 1..4 to one bucket.
			buckets[(h & Integer.MAX_VALUE) % 7] += (rev & 3) + 1;
			i++;
		}
		return buckets;
	}

	public List<Long> expandBits(int count) {
		int k = seed ^ count;
		int m = 944693654;
		int r = Integer.reverseBytes(k) ^ 0x384ee196;
		final List<Long> out = new ArrayList<>();
		// The count is clamped to 0..64, and l runs from n - 1 down to 0.
		int n = Math.min(64, Math.max(0, count));
		int i = 0;
		while (i < n) {
			int l = n - 1 - i;
			int j = 3;
			while (j > 0) {
				if (r * k < m) {
					r >>= k & 31;
				} else {
					m ^= m >> (seed & 31);
				}
				j--;
			}
			int t = k + ((r + m) * 935 + (Integer.reverseBytes(l) ^ m));
			switch (m * seed & 3) {
			case 0:
				t = (m | r) ^ m & 0xc7;
				break;
			case 1:
				t ^= (m ^ seed) + Integer.rotateRight(r, t & 31);
				break;
			case 2:
				m -= (m + l) * 157;
				break;
			case 3:
				m += (r | seed) ^ r & 0x286;
				break;
			default:
				t ^= (r + r) * 591;
				break;
			}
			int u = t - (t + l);
			k = (u ^ (r << (u & 31)) + (seed + m) ^ Integer.bitCount(l)) - Integer.rotateRight(m, r & 31);
			long h = ((long) (Integer.rotateLeft(m, 20) + r ^ k)) << 32;
			// Zero-extends m so only the low 32 bits are XORed into the packed value, and the high
			// word from h survives.
			long low = m & 0xFFFFFFFFL;
			out.add(h ^ low);
			i++;
		}
		return out;
	}

	/**
	 * The parameter seed shadows the field. this.seed is the instance value, and XORing the two
	 * means a caller seed equal to the field gives k = 0 at the start.
	 */
	public int hashStringSeeded(final String data, final int seed) {
		int k = seed ^ this.seed;
		int m = 944693404;
		int j = Integer.reverseBytes(k) ^ 0x384ee09c;
		final String in = data == null ? "" : data;
		int i = 0;
		int size = Math.min(in.length(), 64);
		while (i < size) {
			char c = in.charAt(i);
			int x = k + Integer.rotateRight(m, c & 31);
			m += (m ^ c) - (Integer.lowestOneBit(x) ^ j);
			int l = 3;
			while (l-- > 0) {
				if (Integer.rotateLeft(x, j & 31) <= l) {
					m = (j + x) * 441 - (m + j);
				} else {
					x -= x ^ m ^ ((x | m) ^ x & 0x1c5);
				}
			}
			k = x ^ c + x + m * m;
			i++;
		}
		return Integer.rotateLeft(m, 25) ^ k ^ j;
	}

	public List<String> splitByHash(final String data) {
		int k = seed;
		int m = 944693504;
		int w = Integer.bitCount(k) ^ 0x384ee100;
		final String in = data == null ? "" : data;
		int i = 0;
		int size = Math.min(in.length(), 64);
		final List<String> out = new ArrayList<>();
		StringBuilder b = new StringBuilder();
		while (i < size) {
			char c = in.charAt(i);
			int t = m + (Integer.rotateRight(m, c & 31) ^ (w ^ w));
			switch (t * seed & 3) {
			case 0:
				k += k - t;
				break;
			case 1:
				t -= (w + t) * 955;
				break;
			case 3:
				k ^= t + c + w * c;
				break;
			}
			int x = (k + seed) * 571 ^ k - c;
			int y = t * t + (k ^ c);
			w = x ^ (k >>> (x & 31) ^ (x + x) * 653);
			m = y ^ y - w - seed * y;
			b.append(c);
			// No piece is ever empty, because a character is appended before each possible cut.
			// Joining the pieces gives back the first size characters.
			if (((Integer.rotateLeft(m, 22) ^ k ^ w) & 3) == 0) {
				out.add(b.toString());
				b = new StringBuilder();
			}
			i++;
		}
		// Keeps the trailing piece that no cut closed. Empty or null input gives an empty list.
		if (b.length() > 0) {
			out.add(b.toString());
		}
		return out;
	}

	public long gcdMix(final int a, final int b) {
		int m = a ^ b ^ seed;
		int k = Integer.bitCount(m) ^ 0x384ee181;
		int t = m - Integer.rotateLeft(944693633, 1);
		for (int i = 0; i < 3; i++) {
			t += Integer.reverse(seed) ^ t ^ 944693633 >>> (k & 31);
			k ^= seed;
		}
		int u = 944693633 + (k ^ Integer.highestOneBit(seed));
		int x = t ^ ((t | u) ^ t & 0x362) + (Integer.bitCount(t) ^ u);
		int y = seed * u;
		for (int i = 0; i < 4; i++) {
			x ^= Integer.highestOneBit(seed);
		}
		// Widening to long before Math.abs matters: for Integer.MIN_VALUE, the int version stays
		// negative, while the long gives 2147483648. Adding (x & 0xff) + 1 makes both operands at
		// least 1, so the loop below always ends.
		long v = Math.abs((long) a) + (x & 0xff) + 1L;
		long w = Math.abs((long) b) + (u & 0xff) + 1L;
		// Euclid's algorithm on the two derived values
		while (true) {
			long prev = v;
			v = w;
			if (v == 0L) {
				return prev ^ (x ^ Integer.rotateLeft(u, 15) - y);
			}
			w = prev % v;
		}
	}

	public int mixScrambled(final int value) {
		int scrambled = new Scrambler().scramble(value);
		int k = seed ^ scrambled;
		int m = 944693476;
		int t = Integer.reverse(k) ^ 0x384ee0e4 ^ k + 944693476;
		if (((t | scrambled) ^ t & 0x2fe) >= k) {
			m = 944693476 - (t + seed);
			t = t * seed + (Integer.highestOneBit(seed) ^ k);
		} else {
			k ^= seed ^ k;
		}
		int u = t + ((Integer.reverse(k) ^ m) + (m - k));
		return Integer.rotateLeft(m, 26) ^ k ^ u + (scrambled + k + (u ^ u));
	}

	public long mixLongs(final long[] in) {
		int m = seed;
		int k = 944693754;
		int rev = Integer.reverse(m) ^ 0x384ee1fa;
		int i = 0;
		int size = in == null ? 0 : Math.min(in.length, 32);
		while (i < size) {
			long l = in[i];
			k += (Integer.reverse(k) ^ k) - (rev ^ m);
			// Folds the high and low halves of the long together, so both affect the shift amount,
			// which is in 0..31.
			int shift = (int) (l ^ l >>> 32) & 31;
			int t = rev ^ (k << shift) + (m ^ m);
			rev = t ^ (seed + t) * 281;
			m -= k >> shift ^ (Integer.bitCount(m) ^ k);
			int j = 0;
			while (j < 2) {
				int u = m - (Integer.lowestOneBit(rev) ^ k);
				m = u - ((Integer.lowestOneBit(k) ^ k) - (u + k) * 463);
				j++;
			}
			i++;
		}
		return (long) (Integer.rotateLeft(k, 20) ^ m ^ rev) << 32 ^ k & 0xFFFFFFFFL;
	}

	public int combineInts(final int a, final int b) {
		int c = b ^ a;
		int m = c ^ seed;
		int k = (Integer.reverse(m) ^ 0x384edfb9) + (seed * m ^ m >> (a & 31));
		int t = 944693177 - (m * 944693177 - (Integer.highestOneBit(k) ^ k));
		int u = k ^ (t - k ^ m * t);
		for (int i = 0; i < 3; i++) {
			u += t * a + (seed + t);
			t ^= u * i;
		}
		return Integer.rotateLeft(t + ((a ^ u) - ((u | t) ^ u & 0x3a1)), 12) ^ m ^ u;
	}

	/**
	 * The parameter seed shadows the field; every this.seed below is the instance value, not the
	 * argument.
	 */
	public int hashReverse(final String data, final int seed) {
		int k = seed ^ this.seed;
		int m = 944693993;
		int w = Integer.reverseBytes(k) ^ 0x384ee2e9;
		final String in = data == null ? "" : data;
		int i = 0;
		int size = Math.min(in.length(), 64);
		while (i < size) {
			// Reads the first 64 characters at most, in reverse order, from index size - 1 down to
			// 0.
			char c = in.charAt(size - 1 - i);
			switch (3 & (m ^ this.seed)) {
			case 0:
				m = Integer.rotateRight(k, w & 31);
				break;
			case 1:
				k = (k + c) * 399;
				break;
			case 2:
				m += (k ^ m) + (Integer.reverse(c) ^ k);
				break;
			default:
				k ^= w - this.seed ^ Integer.rotateLeft(w, w & 31);
				break;
			}
			w = (w ^ (Integer.reverseBytes(c) ^ m)) * m;
			m ^= Integer.rotateLeft(w, this.seed & 31) + (Integer.highestOneBit(c) ^ k);
			k += k ^ m;
			i++;
		}
		return Integer.rotateLeft(m, 3) ^ k ^ w;
	}

	public long[] accumulateXor(final int[] in) {
		int m = seed;
		int k = 944693560;
		int t = Integer.reverse(m) ^ 0x384ee138;
		int i = 0;
		final long[] out = new long[in == null ? 0 : Math.min(in.length, 32)];
		long acc = 0L;
		while (i < out.length) {
			int v = in[i];
			int x = m ^ Integer.rotateRight(t, m & 31) + (k >> (v & 31));
			m = x & 0x1c4 ^ (x | k) ^ (k ^ t);
			t -= k + k;
			int j = 3;
			do {
				k = (k ^ (m + k) * 327) + (Integer.highestOneBit(j) ^ t);
			} while (--j > 0);
			// acc is a running XOR, so out[i] holds the XOR of every packed value up to i.
			acc ^= (long) (Integer.rotateLeft(k, 5) ^ m ^ t) << 32 ^ k & 0xFFFFFFFFL;
			out[i] = acc;
			i++;
		}
		return out;
	}

	public int[] bucketCountsFive(final String data) {
		int k = seed;
		int i = 944693249;
		int m = Integer.bitCount(k) ^ 0x384ee001;
		final String in = data == null ? "" : data;
		int size = Math.min(in.length(), 64);
		final int[] buckets = new int[5];
		int j = 0;
		while (j < size) {
			in.charAt(j);
			m -= Integer.rotateLeft(k, i & 31);
			for (int l = 0; l < 4; l++) {
				int shift = l & 31;
				if (k << shift < l) {
					m = i >>> (seed & 31);
				} else {
					k = (m | i) ^ m & 0xf0 ^ Integer.rotateLeft(m, shift);
				}
			}
			k ^= m - i;
			i -= m + k + (k - k);
			int r = Integer.rotateLeft(i, 25) - m ^ k;
			// Sign bit cleared so the index stays in 0..4. Each character adds 1..4.
			buckets[(Integer.MAX_VALUE & r) % 5] += (m & 3) + 1;
			++j;
		}
		return buckets;
	}

	public int findMatch(final int[] arr, final int target) {
		int b = seed ^ target;
		int k = 944693892;
		int rev = Integer.reverse(b) ^ 0x384ee284;
		int size = arr == null ? 0 : Math.min(arr.length, 32);
		// Later hits overwrite earlier ones, so the last matching index is returned, or -1 if none
		// is found in the first 32 elements.
		int res = -1;
		for (int index = 0; index < size; index++) {
			int x = arr[index];
			int shift = x & 31;
			int t = k - (rev * b + (b >> shift)) - (seed ^ rev);
			b -= (x | rev) ^ rev & 0x242;
			k = t - ((t | b) ^ t & 0x23);
			int l = 1;
			while (l-- > 0) {
				int u = b - (b >>> shift);
				b = u - seed * u;
			}
			if ((Integer.rotateLeft(k, 8) + rev ^ b) == target) {
				res = index;
			}
		}
		return res;
	}

	public Map<String, String> prefixKeysMixed(final Map<String, String> in, final String prefix) {
		int k = seed;
		int m = 944693863;
		int w = Integer.reverse(k) ^ 0x384ee267;
		final Map<String, String> out = new LinkedHashMap<>();
		if (in == null) {
			return out;
		}
		String pre = prefix == null ? "" : prefix;
		// The suffix depends on each key's hashCode and on state from the previous entries, so
		// reordering the input changes the output keys.
		for (Map.Entry<String, String> e : in.entrySet()) {
			String key = String.valueOf(e.getKey());
			int hc = key.hashCode();
			int t = m + (k >> (seed & 31));
			switch (((w | w) ^ w & 0x2ed) & 3) {
			case 0:
				k += w ^ k;
				break;
			case 1:
				t ^= seed * w ^ (w ^ t);
				break;
			case 2:
				k -= k >>> (hc & 31);
				break;
			case 3:
				t ^= ((w | k) ^ w & 0x3b3) + (t << (hc & 31));
				break;
			default:
				w += Integer.rotateLeft(w, seed & 31);
				break;
			}
			int v = k - (t + k);
			int l = 3;
			while (l-- > 0) {
				t = t - (w * t ^ Integer.rotateRight(t, v & 31)) - (v * w + ((v | l) ^ v & 0xd5));
			}
			k = v - (Integer.rotateRight(w, t & 31) ^ ((w | seed) ^ w & 0x1e9));
			m = t - (Integer.reverseBytes(hc) ^ t ^ Integer.rotateLeft(k, seed & 31));
			String outKey = pre + key + Integer.toHexString(Integer.rotateLeft(m, 17) - w ^ k);
			out.put(outKey, String.valueOf(e.getValue()));
		}
		return out;
	}

	public Map<Integer, List<Integer>> groupByBucket(final int[] in) {
		int k = seed;
		int i = 944693996;
		int m = Integer.bitCount(k) ^ 0x384ee2ec;
		int size = in == null ? 0 : Math.min(in.length, 32);
		// TreeMap iterates bucket keys in ascending order. A bucket appears only after it receives
		// a value, so the map may have fewer than three keys, and the lists hold v ^ m rather than
		// the inputs.
		final Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
		for (int j = 0; j < size; j++) {
			int v = in[j];
			int shift = v & 31;
			switch (Integer.rotateLeft(i, shift) & 3) {
			case 0:
				m ^= k + v;
				break;
			case 1:
				i = m - i + i * seed;
				break;
			default:
				k += k + i - (i << shift);
				break;
			}
			int t;
			if ((i ^ seed) < k) {
				t = m ^ (Integer.lowestOneBit(v) ^ m) - (k >> (k & 31));
				k ^= k + t;
			} else {
				t = m + (k >>> (seed & 31) ^ i - seed);
			}
			k -= (t << (k & 31)) + ((i | v) ^ i & 0x286);
			int u = (seed + i) * 785 - (k ^ i);
			m = u ^ (u + v ^ (u + k) * 891);
			int out = Integer.rotateLeft(i, 20) + m ^ k;
			// Clearing the sign bit keeps out % 3 in 0..2.
			out &= Integer.MAX_VALUE;
			int bk = out % 3;
			Integer key = bk;
			List<Integer> list = map.get(key);
			if (list == null) {
				list = new ArrayList<Integer>();
				map.put(key, list);
			}
			list.add(v ^ m);
		}
		return map;
	}

	public int[] sortIntsMixed(final int[] in, final boolean descending) {
		int s = seed;
		int k = 944694034;
		int m = Integer.reverseBytes(s) ^ 0x384ee312;
		final int[] out = new int[in == null ? 0 : Math.min(in.length, 32)];
		int j = 0;
		while (j < out.length) {
			int v = s ^ in[j] * m;
			k -= (m + v) * 263;
			s = v + (k ^ m) + (k + k) * 369;
			for (int l = 0; l < 4; l++) {
				k = (s >> (seed & 31)) + l;
			}
			out[j] = Integer.rotateLeft(k, 31) ^ s ^ m;
			j++;
		}
		// selection sort
		j = 0;
		while (j < out.length) {
			int idx = j;
			int f = j + 1;
			while (f < out.length) {
				if (descending ? out[f] > out[idx] : out[f] < out[idx]) {
					idx = f;
				}
				f++;
			}
			int t = out[j];
			out[j] = out[idx];
			out[idx] = t;
			j++;
		}
		return out;
	}

	public int mixPairAlt(final int a, final int b) {
		int combined = b ^ a;
		int m = combined ^ seed;
		int k = Integer.bitCount(m) ^ 0x384ee058;
		int t = 944693336 - (k - a + (m - k));
		int u = t - ((Integer.bitCount(t) ^ k) - Integer.rotateRight(t, m & 31));
		int shift = k & 31;
		int h = (k << shift) - u * a;
		int x = h >>> (h & 31);
		int i = 3;
		while (i > 0) {
			if (seed + h >= k) {
				x ^= k - h ^ (h ^ h);
			} else {
				h = k * k ^ Integer.rotateLeft(k, shift);
			}
			i--;
		}
		return x ^ Integer.rotateLeft(h, 30) ^ k;
	}

	public int[] bucketCountsSixteen(final String data) {
		int m = seed;
		int k = 944693991;
		int i = Integer.reverse(m) ^ 0x384ee2e7;
		final String in = data == null ? "" : data;
		int j = 0;
		int size = Math.min(in.length(), 64);
		final int[] buckets = new int[16];
		while (j < size) {
			char c = in.charAt(j);
			int t = i - (Integer.reverseBytes(m) ^ i);
			Integer.highestOneBit(k);
			for (int l = 0; l < 4; l++) {
				t = m ^ k;
			}
			k = Integer.rotateLeft(k, k & 31) + (c + t);
			if (((m | m) ^ m & 0x68) > k) {
				int u = (m ^ t) + Integer.rotateLeft(k, t & 31);
				i = u + (u >>> (seed & 31));
			} else {
				i = t + (k + m);
			}
			m ^= i - k;
			int h = Integer.rotateLeft(k, 13) - i ^ m;
			// Sign bit cleared so the index stays in 0..15. Each character adds 1..4.
			buckets[(h & Integer.MAX_VALUE) % 16] += (i & 3) + 1;
			j++;
		}
		return buckets;
	}

	public String[] splitWords(final String data) {
		int m = seed;
		int k = 944693330;
		int i = Integer.reverseBytes(m) ^ 0x384ee052;
		final String in = data == null ? "" : data;
		int j = 0;
		int size = Math.min(in.length(), 64);
		final List<String> out = new ArrayList<String>();
		StringBuilder b = new StringBuilder();
		while (j < size) {
			char c = in.charAt(j);
			k += Integer.reverse(m) ^ k ^ m * c;
			int t = k + i - (m ^ (Integer.highestOneBit(k) ^ m ^ (Integer.bitCount(k) ^ i)) ^ seed);
			int u = i - (i >> (c & 31));
			i = u - (k << (u & 31));
			m = k >> (t & 31);
			b.append(c);
			// A cut happens after the current character, so pieces are non-empty and join back to
			// the first 64 characters at most.
			if ((4 & (Integer.rotateLeft(k, 4) + i ^ m)) == 0) {
				out.add(b.toString());
				b = new StringBuilder();
			}
			j++;
		}
		if (b.length() > 0) {
			out.add(b.toString());
		}
		return out.toArray(new String[out.size()]);
	}

	public double[] scaleDoubles(final double[] in) {
		int m = seed;
		int k = 944693106;
		int i = Integer.reverseBytes(m) ^ 0x384edf72;
		final double[] out = new double[in == null ? 0 : Math.min(in.length, 32)];
		int j = 0;
		while (j < out.length) {
			// The cast keeps only the low 32 bits of the IEEE bit pattern; the high half, with
			// sign and exponent, is dropped.
			int v = (int) Double.doubleToLongBits(in[j]);
			k = (i >> (m & 31)) - k * m;
			int t = i - (m + v);
			if (k >> (t & 31) != k) {
				m = ((t | t) ^ t & 0xc1) + (m ^ t);
				k = (m ^ t) - ((k | m) ^ k & 0x210);
			} else {
				m = (k | v) ^ k & 0x10c;
			}
			i = t + (k >>> (seed & 31));
			switch (i + k & 3) {
			case 0:
				k = i - m ^ k;
				break;
			case 1:
				k = (m | m) ^ m & 0x1ff;
				break;
			default:
				i ^= k + m ^ i + m;
				break;
			}
			// The multiplier is in 1..128 and the divisor is at least 1, so there is never a
			// division by zero. NaN stays NaN and infinities stay infinite. i is converted to
			// double before Math.abs, so Integer.MIN_VALUE gives a positive divisor. Example:
			// multiplier 2, i = -3 gives in[j] * 2 / 4.
			out[j] = in[j] * (((Integer.rotateLeft(k, 6) - i ^ m) & 0x7f) + 1.0) / (Math.abs((double) i) + 1.0);
			j++;
		}
		return out;
	}

	public byte[] mixBytesAlt(final byte[] data, final int mode) {
		int k = mode ^ seed;
		int sum = 944693906;
		int i = Integer.reverse(k) ^ 0x384ee292;
		final byte[] out = new byte[data == null ? 0 : Math.min(data.length, 32)];
		int l = 0;
		while (l < out.length) {
			byte b = data[l];
			int t = i - ((k >> (seed & 31)) - Integer.rotateRight(k, seed & 31));
			int u = k + t * k;
			int j = u - ((u >>> (t & 31)) - (t + u));
			i = t ^ (Integer.rotateLeft(j, j & 31) ^ t * sum);
			k = j - ((j | i) ^ j & 0xdb);
			switch ((Integer.lowestOneBit(seed) ^ k) & 3) {
			case 0:
				i -= k >>> (i & 31);
				break;
			case 1:
				sum -= (seed ^ i) + ((i | i) ^ i & 0x8e);
				break;
			case 2:
				sum += (i + k) * 665 ^ i - sum;
				break;
			default:
				sum ^= sum + k;
				break;
			}
			out[l] = (byte) (Integer.rotateLeft(sum, 12) - i ^ k);
			l++;
		}
		return out;
	}

	public long gcdPair(final int a, final int b) {
		int c = a ^ b;
		int m = c ^ seed;
		int s = 944693833;
		int k = Integer.reverseBytes(m) ^ 0x384ee249;
		int x = k + (k + k);
		int t = m + (Integer.rotateRight(x, 9) + (944693833 + a) * 55);
		int shift = t & 31;
		int y = x ^ Integer.rotateLeft(944693833, shift) - (944693833 >>> (a & 31));
		int branch = 944693833 << (seed & 31) & 3;
		int z;
		if (branch != 0) {
			if (branch != 1) {
				z = 944693833 - ((t >>> (seed & 31)) + (y + 944693833) * 611);
			} else {
				z = s + Integer.rotateRight(944693833, y & 31);
			}
		} else {
			s = Integer.rotateRight(t, shift);
			z = s + (y - t);
		}
		int j = z + (t >>> (z & 31));
		int d = t - j;
		// As in gcdMix, the long abs plus an offset of at least 1 keeps both operands positive,
		// even for Integer.MIN_VALUE, so Euclid's loop ends with their gcd in prev.
		long v = Math.abs((long) a) + (d & 0xff) + 1L;
		long w = Math.abs((long) b) + (j & 0xff) + 1L;
		// Euclid's algorithm on the two derived values
		while (true) {
			long prev = v;
			v = w;
			if (v == 0L) {
				return prev ^ (d ^ Integer.rotateLeft(j, 1) ^ y);
			}
			w = prev % v;
		}
	}

	public long mixMatrix(final int[][] rows) {
		int k = seed;
		int m = 944693600;
		int w = Integer.bitCount(k) ^ 0x384ee160;
		// At most 16 rows are mixed. The result packs a mixed word over the low 32 bits of m,
		// zero-extended.
		int size = rows == null ? 0 : Math.min(rows.length, 16);
		for (int i = 0; i < size; i++) {
			int[] row = rows[i];
			if (row != null) {
				int length = Math.min(row.length, 16);
				for (int j = 0; j < length; j++) {
					// Each row is read right to left within its capped length, so a 20-element row
					// is read at indices 15..0. Null rows are skipped, and at most 16 rows are
					// read.
					int v = rows[i][length - 1 - j];
					m -= (m + seed) * 353 + seed * k;
					int l = 2;
					do {
						if (Integer.rotateRight(m, seed & 31) <= m) {
							k ^= (Integer.highestOneBit(k) ^ k) - (k >>> (k & 31));
						} else {
							m += Integer.highestOneBit(m) ^ k ^ (m + m) * 49;
						}
					} while (--l > 0);
					k -= k ^ m;
					w -= Integer.rotateRight(k, seed & 31);
				}
			}
		}
		return (long) (Integer.rotateLeft(m, 6) ^ k ^ w) << 32 ^ m & 0xFFFFFFFFL;
	}

	public int mixHash(final int value) {
		int k = seed ^ value;
		int m = Integer.bitCount(k) ^ 0x384ee04c;
		int h = 944693324 - m * k;
		int i = 0;
		while (i < 4) {
			if ((h ^ i) != k) {
				k -= (h >> (k & 31)) - Integer.rotateLeft(h, h & 31);
			} else {
				m ^= m * i + m * h;
			}
			i++;
		}
		int t = value * m;
		i = 2;
		while (i-- > 0) {
			if (Integer.rotateLeft(h, i & 31) >= t) {
				m -= seed * h;
			} else {
				m += seed + m;
			}
		}
		return t ^ Integer.rotateLeft(h, 27) + m;
	}
}
