/*
 * Turns strings, int, long, double and byte arrays, 2D int grids, string arrays and string maps
 * into seed-dependent results: int and long hashes, printable re-encoded text, text pieces, bucket
 * weights, grouped maps, scaled doubles and sorted hash arrays. Each method works alone. It starts
 * from the public seed plus its own fixed constants, runs an integer mixing loop over a bounded
 * prefix of the input (64 characters, 32 elements or 16x16 cells), and derives its output from the
 * final state words. No method writes seed, and all other state is local, so nothing carries over
 * between calls. Null inputs are treated as empty, and every result is built in a new array, list,
 * map or string.
 */
package app.hash110;

import app.hash90.mixing17;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** 시드 기반 정수 혼합으로 문자열·배열·맵을 해시하고 분할·정렬·버킷화하는 유틸리티. */
public final class HashMixer3 {
	/**
	 * Every method reads this as its starting mix value. It is public and non-final, so assigning
	 * it changes the output of all later calls on this instance.
	 */
	public int seed = 264473;
	/**
	 * Assigned once in the constructor; being final, it cannot change afterward.
	 */
	public final long salt;

	public HashMixer3() {
		salt = 811852167L;
	}

	/** 문자열을 뒤에서부터 최대 64자 읽어 키와 함께 int로 혼합한다. */
	public int mixString(String s, int k) {
		// The key enters only here, XORed into the seed, so the same string hashed with different
		// keys starts from a different state.
		int h = seed ^ k;
		int v = Integer.reverse(h) ^ 0x3063E1BC;
		int m = 811852220;
		String t = s == null ? "" : s;
		// Only the first 64 characters count, and the loop reads them backward. For a
		// 100-character string, j runs from 63 down to 0, so characters 64 to 99 never affect the
		// hash.
		int n = Math.min(t.length(), 64);
		int j = n - 1;
		for (int i = 0; i < n; i++, j--) {
			char c = t.charAt(j);
			for (int r = 0; r < 4; r++) {
				// Shift distances are masked with & 31, matching Java's own five-bit masking of
				// int shift counts, so any value of m gives a legal distance.
				v += v >>> (m & 31) ^ (m - seed);
				h -= (m | seed) ^ (m & 0x159);
			}
			m ^= (m + seed) * 0x1D1 - (h * h);
			v += (((h + seed) * 0x12D) ^ (m + v)) + (m >>> (c & 31));
		}
		// Because + binds tighter than ^, this is (rotateLeft(m, 28) + v) ^ h. A null or empty
		// string skips the loop, so the result then depends only on seed and k.
		return Integer.rotateLeft(m, 28) + v ^ h;
	}

	/** 최대 32개 double 각각에 해시에서 나온 배율을 곱하고 나눠 새 배열로 반환한다. */
	public double[] scaleDoubles(double[] arr) {
		int h = seed;
		int v = 0x3063E34D ^ Integer.reverse(h);
		// A null array yields an empty result, and only the first 32 values are scaled, so a
		// 40-element input gives a 32-element output.
		int n = (arr == null) ? 0 : Math.min(arr.length, 32);
		double[] out = new double[n];
		int a = 0;
		while (a < n) {
			// The cast keeps only the low 32 bits of the IEEE bit pattern. For 1.0
			// (0x3FF0000000000000) t is 0, so values that differ only in their high bits mix
			// identically.
			int t = (int) Double.doubleToLongBits(arr[a]);
			int x = h ^ ((v | v) ^ v & 0x27D) - (h ^ v);
			Integer.rotateRight(v, seed & 31);
			int u = seed;
			int w = (v ^ u) - (u + v) * 0x34F;
			int y = x - (Integer.highestOneBit(x) ^ x ^ (v + t) * 0x35F);
			h = y ^ (y >>> (v & 31)) - (v + y) * 0x91;
			Integer.highestOneBit(t);
			for (int i = 0; i < 3; i++)
				h -= v ^ w;
			// Masking with 0x7F and adding 1 keeps the multiplier between 1.0 and 128.0.
			double scale = (((Integer.rotateLeft(w, 3) - v ^ h) & 0x7F) + 1.0);
			// The divisor is at least 1, so this never divides by zero. Converting v to double
			// before Math.abs avoids the int case where Math.abs(Integer.MIN_VALUE) stays
			// negative; here it gives 2147483649.0. NaN and infinite inputs pass through as NaN or
			// infinity, because they are only multiplied and divided.
			out[a] = arr[a] * scale / (Math.abs((double) v) + 1.0);
			a++;
		}
		return out;
	}

	/** int 하나를 시드와 혼합한다. */
	public int mixInt(int x) {
		int h = seed ^ x;
		int v = Integer.bitCount(h) ^ 0x3063E37A;
		int t = 811852666;
		// There are two fixed rounds, and the branch depends on whether shifting h changes it.
		// When x equals seed, h is 0, a shifted 0 is still 0, and both rounds take the else branch
		// and update only t.
		for (int i = 0; i < 2; i++)
			if ((h << (v & 31)) != h)
				v -= Integer.rotateRight(h, x & 31);
			else
				t += Integer.bitCount(h) ^ t;
		for (int j = 2; j > 0; j--) {
			if ((Integer.rotateLeft(t, j & 31)) == j)
				t ^= (v << (h & 31)) + ((t + v) * 0x195);
			else
				h = (h ^ Integer.bitCount(seed)) + (v >>> (t & 31));
		}
		int m = v & 0x3E3 ^ (v | t);
		// Operator precedence makes the returned value an XOR chain of five terms. Inside them, t
		// ^ t - h is t ^ (t - h), because subtraction binds tighter than XOR.
		return Integer.rotateRight(m, x & 31) ^ ((h | m) ^ (h & 0x10D)) ^ h
				^ Integer.rotateLeft(t ^ t - h, 2) ^ m;
	}

	/** 최대 32개 int를 해시로 바꾼 뒤 선택 정렬한 새 배열을 반환한다(descending이면 내림차순). */
	public int[] sortInts(int[] arr, boolean descending) {
		int h = seed;
		int v = Integer.reverse(h) ^ 0x3063E24F;
		int n = (arr == null) ? 0 : Math.min(arr.length, 32);
		int[] out = new int[n];
		// r stays fixed at n while sp walks the input once. out[sp] receives the hash of arr[sp],
		// so out keeps the input positions until the sort runs.
		int r = n, sp = 0;
		int k = 811852367;
		while (sp < r) {
			int val = arr[sp];
			int u = (v + val) * 0x1BF + (h + k);
			int w = u + k;
			// k carries state from one element to the next, so each output depends on every
			// earlier element, and equal inputs at different positions can hash differently.
			k += w * 0x321 + w;
			for (int t = 2; t >= 0; t--) {
				u -= v * k - (u << (val & 31));
				k += (u + t) * 0x17;
			}
			h = (v + v) * 0x41 ^ u;
			if ((v + k) * 0x19F < h)
				h += Integer.lowestOneBit(seed) ^ k;
			else
				k = k + k ^ h << (k & 31) ^ k;
			v = Integer.rotateLeft(k, seed & 31) + (h + k) * 0x29D;
			// Because + and - bind tighter than ^, this is (rotateLeft(k, 29) - v) ^ h.
			out[sp] = Integer.rotateLeft(k, 29) - v ^ h;
			sp++;
		}
		// 선택 정렬
		for (int p = 0; p < r; p++) {
			int m = p;
			for (int q = p + 1; q < r; q++)
				if (descending ? out[q] > out[m] : out[q] < out[m])
					m = q;
			int tmp = out[p];
			out[p] = out[m];
			out[m] = tmp;
		}
		return out;
	}

	/** 해시가 target과 같아지는 마지막 인덱스를 반환한다(없으면 -1). */
	public int lastIndexOfHash(int[] arr, int target) {
		// target is mixed into the starting state and also compared at the end, so the hashes
		// being compared change whenever target changes.
		int h = seed ^ target;
		int v = Integer.reverseBytes(h) ^ 0x3063E3F9;
		int t = 811852793;
		// A null array gives zero iterations and a result of -1. Only the first 32 elements are
		// checked.
		int k = (arr == null) ? 0 : Math.min(arr.length, 32);
		int pos = -1;
		for (int i = 0; i < k; i++) {
			int mid = arr[i];
			int u = t ^ t + t + ((t | v) ^ t & 0x61);
			int w = v - ((u << (u & 31)) - (u << (seed & 31)));
			h ^= u ^ seed;
			for (int r = 0; r < 3; r++)
				w ^= u + h + (h - h);
			for (int r = 2; r >= 0; r--) {
				if (((w | w) ^ w & 0x35F) != r)
					u -= (w + mid) * 0xB7 + w * w;
				else
					w = (seed | u) ^ u & 0x123;
			}
			v = w + ((u ^ seed) - (u - mid));
			t = u - ((v >>> (v & 31)) + (seed + u));
			int z = Integer.rotateLeft(t, 27) + v ^ h;
			// pos is overwritten on every match and the loop never stops early, so the largest
			// matching index wins: matches at 3 and 7 return 7.
			if (z == target)
				pos = i;
		}
		return pos;
	}

	/** 값을 뒤에서부터 읽어 해시 % 10 버킷별로 변환값을 모은다. */
	public Map<Integer, List<Integer>> bucketByMod(int[] arr) {
		int h = seed;
		int v = Integer.bitCount(h) ^ 0x3063E388;
		int t = 811852680;
		int n = (arr == null) ? 0 : Math.min(arr.length, 32);
		// TreeMap keeps keys in ascending order, so iteration runs from bucket 0 up to 9 and
		// includes only buckets that received at least one value.
		Map<Integer, List<Integer>> buckets = new TreeMap<>();
		for (int i = 0; i < n; i++) {
			// Elements are visited from last to first within the 32-element prefix, so each
			// bucket's list holds its values in reverse input order.
			int r = arr[n - 1 - i];
			int base = t + (v + h);
			int s = h >> (seed & 31);
			int p = base + (base - s);
			int q;
			int w;
			// The branch chosen here decides how q and w are derived. In both cases, the s, q and
			// w it produces feed the new v.
			if ((h - seed) > p) {
				p = (Integer.bitCount(p) ^ s) - (p ^ Integer.bitCount(r));
				q = Integer.lowestOneBit(p) ^ p;
				w = seed ^ h;
			} else {
				q = Integer.rotateRight(s, h & 31);
				w = p * s;
			}
			v = s - (q + w);
			for (int j = 2; j > 0; j--) {
				if ((p + h) * 0x55 > v)
					v ^= (p + r) * 0x23B + (p ^ r);
				else
					p ^= ((h | seed) ^ h & 0x63) + (Integer.bitCount(seed) ^ h);
			}
			t = (Integer.highestOneBit(p) ^ p) - ((v | v) ^ v & 0x360);
			// Clearing the sign bit before % 10 keeps the index between 0 and 9. For example, a
			// mixed value of -7 becomes 2147483641, whose remainder is 1.
			int bucket = ((Integer.rotateLeft(t, 14) - v ^ h) & Integer.MAX_VALUE) % 10;
			// The stored value is r ^ v, the element XORed with the current state, not the raw
			// element. computeIfAbsent creates each list on first use.
			buckets.computeIfAbsent(bucket, key -> new ArrayList<>()).add(r ^ v);
		}
		return buckets;
	}

	/** 문자열(최대 64자)을 해시 비트에 따라 조각으로 나눈다. */
	public String[] splitWords(String s) {
		int st = seed;
		int t = 811852534;
		int h = Integer.bitCount(st) ^ 0x3063E2F6;
		String str = s == null ? "" : s;
		int n = Math.min(str.length(), 64);
		List<String> out = new ArrayList<>();
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char c = str.charAt(i);
			int u = st & 0x249 ^ (st | h) ^ Integer.rotateRight(st, seed & 31);
			int w = u - (t - h - (Integer.highestOneBit(u) ^ h));
			h ^= Integer.reverse(t) ^ w;
			if (t - seed < t) {
				int x = w + h ^ t + seed;
				h = (x | seed) ^ x & 0x226 ^ t * t ^ x;
			} else
				t -= (Integer.lowestOneBit(t) ^ h) - (seed + t) * 0x149;
			st = (h + h) * 0x47;
			Integer.rotateLeft(st, st & 31);
			Integer.reverseBytes(seed);
			for (int r = 0; r < 2; r++)
				h = Integer.reverseBytes(h) ^ st;
			t -= Integer.bitCount(seed) ^ t;
			// Each character is appended before the boundary test, so no piece is empty, and
			// joining the pieces gives back the first 64 characters in order.
			b.append(c);
			// The & 6 mask tests bits 1 and 2 of the mixed value, and a piece ends when both are
			// zero.
			if (((Integer.rotateLeft(t, 18) ^ st ^ h) & 6) == 0) {
				out.add(b.toString());
				b = new StringBuilder();
			}
		}
		// This flushes the trailing remainder. A null or empty input never enters the loop and
		// returns an empty array.
		if (b.length() > 0)
			out.add(b.toString());
		return out.toArray(new String[0]);
	}

	/** 해시가 target과 같아지는 마지막 인덱스를 반환한다(없으면 -1). */
	public int lastIndexOfSeed(int[] arr, int target) {
		// As in lastIndexOfHash, target seeds the state and is compared against each per-element
		// hash.
		int h = seed ^ target;
		int v = Integer.bitCount(h) ^ 0x3063E2AC;
		int t = 811852460;
		int k = (arr == null) ? 0 : Math.min(arr.length, 32);
		int pos = -1;
		for (int i = 0; i < k; i++) {
			int m = arr[i];
			int u = h - (t * t ^ h * v);
			int w = t + (u >> (t & 31)) - (u - v);
			// Which branch runs depends on w with its lowest set bit removed. Only the first
			// branch reads the element m.
			if ((Integer.lowestOneBit(w) ^ w) > 17) {
				int x = v + (u - seed - Integer.rotateLeft(u, v & 31));
				v = x - (u + x - (m + u) * 9);
			} else
				u -= v - v;
			h = u - ((Integer.lowestOneBit(u) ^ v) - v * w);
			for (int r = 0; r < 3; r++)
				v = (h | h) ^ h & 0x1EF;
			t = (v >>> (w & 31)) + (v + v) * 0x2CF;
			int z = Integer.rotateLeft(t, 27) + v ^ h;
			// A later match overwrites an earlier one, so the highest matching index among the
			// first 32 is returned, or -1 when there is none.
			if (z == target)
				pos = i;
		}
		return pos;
	}

	/** 입력 길이만큼 출력 가능 문자(32~95)를 만든다; 입력 문자 값은 쓰지 않는다. */
	public String obfuscateText(String s) {
		int st = seed;
		int t = 811853026;
		int h = Integer.bitCount(st) ^ 0x3063E4E2;
		String str = s == null ? "" : s;
		int n = Math.min(str.length(), 64);
		StringBuilder b = new StringBuilder();
		// One character is produced per input position up to 64, so the output length equals
		// min(length, 64).
		for (int i = 0; i < n; i++) {
			str.charAt(n - 1 - i);
			int u = h - (st ^ seed);
			t = (t ^ ((u | u) ^ u & 0x27 ^ (t + u) * 0xEF)) + u;
			h = u + Integer.rotateRight(st, seed & 31);
			st ^= h + seed;
			if (((st | st) ^ st & 0x39B) <= st) {
				h ^= Integer.rotateLeft(h, t & 31) - (t - st);
				t ^= st * t + (st + t);
			} else
				st += (seed + st) * 0x399;
			// (x & 0x3F) + 32 maps every value into 32 to 95. For example, 0x3F gives 95 ('_') and
			// 0 gives 32 (space).
			b.append((char) (((Integer.rotateLeft(t, 4) + h ^ st) & 0x3F) + 32));
		}
		return b.toString();
	}

	/** 문자별 해시로 10개 버킷에 가중치를 누적한다. */
	public int[] histogramChars(String s) {
		int st = seed;
		int h = Integer.bitCount(st) ^ 0x3063E470;
		int t = 811852912;
		String str = s == null ? "" : s;
		int n = Math.min(str.length(), 64);
		// Each character adds a weight of (h & 3) + 1, which is 1 to 4, so the sum over all ten
		// buckets lies between n and 4n.
		int[] hist = new int[10];
		for (int i = 0; i < n; i++) {
			char c = str.charAt(i);
			int u = h + h * st;
			int w;
			if ((st ^ st) >= t) {
				w = st + seed + (st & 0x14 ^ (seed | st));
				u ^= u + u;
			} else
				w = st ^ (t >> (seed & 31)) - Integer.rotateLeft(u, st & 31);
			int x = u - ((t + c) * 51 ^ t - u);
			int sh = t & 31;
			int y = x - (t + t + (x >> sh));
			st = w - (t ^ y);
			h = y - (y * st - (seed + st) * 361);
			// The low two bits of the rotated st choose which of the four state words is updated
			// for this character.
			switch (Integer.rotateLeft(st, sh) & 3) {
			case 0:
				h += (st + t) * 565 + t * st;
				break;
			case 1:
				t += st - c ^ Integer.rotateRight(h, seed & 31);
				break;
			case 2:
				t = st * h;
				break;
			case 3:
				st = (seed + h) * 881 ^ st;
				break;
			default:
				t -= (t | c) ^ t & 0x2C5 ^ t - t;
			}
			int z = Integer.rotateLeft(t, 5) - h ^ st;
			// Clearing the sign bit keeps the bucket index between 0 and 9 even when z is
			// negative.
			hist[(z & Integer.MAX_VALUE) % 10] += (h & 3) + 1;
		}
		return hist;
	}

	/** 최대 32바이트를 키와 혼합해 새 배열로 반환한다. */
	public byte[] mixBytes(byte[] b, int k) {
		int h = k ^ seed;
		int v = Integer.bitCount(h) ^ 0x3063E544;
		int t = 811853124;
		int n = (b == null) ? 0 : Math.min(b.length, 32);
		byte[] out = new byte[n];
		for (int i = 0; i < n; i++) {
			byte x = b[i];
			// x is a signed byte, so bytes 0x80 to 0xFF enter as -128 to -1. Byte 0xFF, for
			// instance, makes this (t - 1) * 0x105.
			t += (t + x) * 0x105;
			Integer.rotateRight(h, t & 31);
			for (int j = 0; j < 2; j++)
				v = ((seed ^ t) + (t >>> (h & 31)));
			// For a negative byte, x & 31 uses the low bits of the sign-extended value: -1 gives a
			// shift of 31.
			v -= (v << (x & 31)) - (seed ^ v);
			h -= (t + h) * 0xC1;
			int w = (byte) ((Integer.rotateLeft(t, 1) + v) ^ h);
			// The narrowing cast keeps only the low 8 bits of the mixed value.
			out[i] = (byte) w;
		}
		return out;
	}

	/** 문자열을 뒤에서부터 읽어 4개 버킷에 가중치를 누적한다. */
	public int[] countChars(String s) {
		int st = seed;
		int v = Integer.reverse(st) ^ 0x3063E554;
		int t = 811853140;
		String str = s == null ? "" : s;
		int n = Math.min(str.length(), 64);
		int[] counts = new int[4];
		for (int i = 0; i < n; i++) {
			char c = str.charAt(n - 1 - i);
			st = st + v + (v + v);
			t -= t + v;
			// There are four rounds with j running 4 to 1. t is reset to v ^ seed only when v ^
			// seed equals the current j; otherwise it is reduced by st + seed.
			for (int j = 4; j > 0; j--) {
				if ((v ^ seed) != j)
					t -= st + seed;
				else
					t = v ^ seed;
			}
			v = (Integer.lowestOneBit(seed) ^ t) + (c ^ t);
			int z = Integer.rotateLeft(t, 27) + v ^ st;
			// The four buckets each receive a weight of 1 to 4 per character, so their total lies
			// between n and 4n.
			counts[(z & Integer.MAX_VALUE) % 4] += (v & 3) + 1;
		}
		return counts;
	}

	/** 최대 32개 int를 해시로 바꾼 뒤 선택 정렬한 새 배열을 반환한다(descending이면 내림차순). */
	public int[] sortIntsOrdered(int[] arr, boolean descending) {
		int h = seed, v = 0x3063E397 ^ Integer.reverse(h);
		int n = (arr == null) ? 0 : Math.min(arr.length, 32);
		int[] out = new int[n];
		int sp = 0;
		while (sp < n) {
			int s = arr[sp];
			v = h - h - ((v | h) ^ h & 0x1D7);
			int w = h - (h + seed + ((h | s) ^ h & 0x3CE));
			int x = v + s + s * w;
			h = w - (x + v + (seed + x) * 225);
			int i = 1;
			// i starts at 1, so this loop body runs exactly once, with i equal to 0.
			while (i > 0) {
				i--;
				if (x * seed == v)
					v += v + seed - (x >> (seed & 31));
				else
					x = (h + i) * 0x123 ^ (Integer.bitCount(seed) ^ x);
			}
			// Each output depends on the element and on h and v carried over from earlier
			// elements.
			out[sp] = Integer.rotateLeft(x, 17) ^ h ^ v;
			sp++;
		}
		// 선택 정렬
		for (int k = 0; k < n; k++) {
			int m = k;
			for (int j = k + 1; j < n; j++)
				if (descending ? out[j] > out[m] : out[j] < out[m])
					m = j;
			int tmp = out[k];
			out[k] = out[m];
			out[m] = tmp;
		}
		return out;
	}

	/** 문자열을 뒤에서부터 읽어 해시 비트에 따라 조각으로 나눈다(조각 안 문자도 역순). */
	public List<String> chunkText(String s) {
		int st = seed;
		int h = Integer.bitCount(st) ^ 0x3063E47D;
		int t = 811852925;
		String str = s == null ? "" : s;
		int n = Math.min(str.length(), 64);
		List<String> out = new ArrayList<>();
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < n; i++) {
			// Characters are read from index n - 1 down to 0, so the chunks joined together equal
			// the first 64 characters reversed: "abc" yields pieces that concatenate to "cba".
			char c = str.charAt(n - 1 - i);
			int u = t ^ Integer.reverse(c);
			int w = (h ^ ((u + h) * 0x399 ^ (h ^ c))) + (st ^ u);
			t = u ^ ((st | w) ^ st & 0x3AA);
			h = w ^ (Integer.reverse(t) ^ st) - (w + st) * 0x2A1;
			switch (Integer.rotateRight(st, seed & 31) & 3) {
			case 0:
				h += Integer.rotateLeft(t, h & 31);
				break;
			case 1:
				t -= (t ^ c) - (seed + t) * 0x10B;
				break;
			case 2:
				h -= t * h + (seed ^ h);
				break;
			default:
				h += h + t;
			}
			Integer.highestOneBit(h);
			for (int j = 0; j < 3; j++)
				st -= t * st;
			b.append(c);
			// A chunk ends when the low three bits of the mixed value are zero. The character has
			// already been appended, so no chunk is empty.
			if (((Integer.rotateLeft(t, 2) + h ^ st) & 7) == 0) {
				out.add(b.toString());
				b = new StringBuilder();
			}
		}
		if (b.length() > 0)
			out.add(b.toString());
		return out;
	}

	/** 토큰(trim)에 해시 16진 접미사를 붙인 키별 개수를 센다. */
	public Map<String, Integer> countTokens(String[] toks) {
		int st = seed;
		int t = 811852726;
		int h = Integer.reverse(st) ^ 0x3063E3B6;
		int n = (toks == null) ? 0 : (Math.min(toks.length, 32));
		int i = 0;
		// LinkedHashMap keeps keys in the order they first appear.
		Map<String, Integer> m = new LinkedHashMap<>();
		while (i < n) {
			String s = toks[i];
			// A null token contributes hash 0 to the mixing, and empty text as the front part of
			// its key.
			int idx = s == null ? 0 : s.hashCode();
			int score = st - (h >> (idx & 31));
			if (h - score != 0x10) {
				h += (t | t) ^ (t & 0x12A);
				score += (t + t) * 0x187 + (score - score);
			} else
				h -= Integer.rotateRight(h, seed & 31);
			int x = Integer.lowestOneBit(idx) ^ score;
			t = x + (Integer.rotateLeft(score, x & 31) - (idx ^ h)) + ((score + h) * 0x229 ^ h + h);
			st = h - seed + (h ^ h);
			// The key is the trimmed token plus a hex suffix between 0 and 1f: "ab " with suffix
			// 0x1A becomes "ab1a". Because the state advances with each token, the same token at
			// different positions can land under different keys.
			String key = (toks[i] == null ? "" : toks[i].trim())
					+ Integer.toHexString((Integer.rotateLeft(t, 11) - h ^ st) & 0x1F);
			Integer cur = m.get(key);
			// A repeated key increments its existing count; a new key starts at 1.
			m.put(key, (cur == null) ? 1 : cur + 1);
			i++;
		}
		return m;
	}

	/** 다른 혼합기의 결과를 시드와 다시 혼합한다. */
	public int hashViaSource(int input) {
		// A new mixing17 is created on every call. Its transform result y seeds the state and also
		// multiplies w in the return value.
		int y = new mixing17().transform(input);
		int h = seed ^ y;
		int v = ((Integer.bitCount(h) ^ 0x3063E2DC) + 811852508) * 189 ^ (Integer.reverse(seed) ^ h);
		int t = 811852508 - h * v;
		int w = t + ((h >>> (y & 31)) - (Integer.reverse(v) ^ t));
		for (int i = 0; i < 3; i++)
			v += (seed | v) ^ v & 0x81;
		// Operator precedence groups this as ((y * w - (v ^ v)) - (h >> (w & 31))) ^ (h ^
		// rotateLeft(w, 29)).
		return y * w - (v ^ v) - (h >> (w & 31)) ^ (h ^ Integer.rotateLeft(w, 29));
	}

	/** 문자열을 뒤에서부터 읽어 출력 가능 문자(32~95)로 인코딩한다. */
	public String encodeText(String s) {
		int st = seed;
		int h = Integer.bitCount(st) ^ 0x3063E272;
		int t = 811852402;
		String str = s == null ? "" : s;
		int n = Math.min(str.length(), 64);
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < n; i++) {
			// Input is read backward, so output character i comes from input character n - 1 - i.
			char c = str.charAt(n - 1 - i);
			// Four rounds fold the same character c into h, each time squaring the intermediate
			// value u.
			for (int j = 4; j > 0; j--) {
				int u = h - (st - c);
				h = u - u * u;
			}
			int w = t - (Integer.reverseBytes(st) ^ t ^ h << (t & 31));
			int x = h - ((Integer.lowestOneBit(c) ^ st) - (Integer.highestOneBit(w) ^ w));
			st ^= (st + w) * 341 - Integer.rotateRight(st, seed & 31);
			t = w - (x ^ x);
			h = x ^ ((st | t) ^ st & 0x8A);
			// As in the other encoders, masking to six bits and adding 32 keeps every output
			// character between 32 and 95.
			b.append((char) (((Integer.rotateLeft(t, 12) + h ^ st) & 0x3F) + 32));
		}
		return b.toString();
	}

	/** 최대 16x16 격자를 long 하나로 요약한다; 셀 값은 결과에 쓰이지 않는다. */
	public long digestGrid(int[][] grid) {
		int h = seed;
		int v = Integer.bitCount(h) ^ 0x3063E534;
		int t = 811853108;
		// A null grid gives zero rows, and only the first 16 rows are visited. Null rows are
		// skipped, and each row is clipped to 16 columns on its own, so ragged grids are handled.
		int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
		for (int i = 0; i < rows; i++) {
			int[] row = grid[i];
			if (row == null)
				continue;
			int cols = Math.min(row.length, 16);
			for (int j = 0; j < cols; j++) {
				// Each row is read right to left within its 16-column prefix.
				int val = grid[i][cols - 1 - j];
				int rot = Integer.rotateLeft(v, seed & 31);
				int sh = v & 31;
				t = rot + (v >> sh);
				for (int k = 0; k < 3; k++)
					t += Integer.rotateRight(t, sh);
				int w = v ^ v * t;
				v = w - (w ^ w);
			}
		}
		// & binds tighter than ^, so the result is (high << 32) ^ (t & 0xFFFFFFFFL). The mask
		// stops a negative t from sign-extending into the upper half: t = -1 contributes
		// 0x00000000FFFFFFFF.
		return (long) (Integer.rotateLeft(t, 9) ^ h ^ v) << 32 ^ t & 0xFFFFFFFFL;
	}

	/** 각 키 앞에 prefix를, 뒤에 해시 16진 접미사를 붙인 새 맵을 만든다. */
	public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
		int st = seed;
		Integer.bitCount(st);
		Map<String, String> out = new LinkedHashMap<>();
		// A null map returns an empty map rather than null.
		if (in == null)
			return out;
		String p = prefix == null ? "" : prefix;
		int c = 811852499;
		for (Map.Entry<String, String> e : in.entrySet()) {
			// String.valueOf turns a null key into the text "null".
			String k = String.valueOf(e.getKey());
			st += seed * st;
			int sh = st & 31;
			int rot = Integer.rotateRight(st, sh);
			c -= st << sh ^ (st ^ st);
			int t = ((rot | rot) ^ rot & 0x5D) - (st + c);
			// Three rounds compare t with its rotation by i bits and update either t or c, so the
			// final suffix depends on every earlier entry through st and c.
			for (int i = 3; i > 0; i--) {
				if (Integer.rotateLeft(t, i & 31) > t)
					t ^= t - c;
				else
					c -= (st << (seed & 31)) + ((t | st) ^ t & 0x390);
			}
			for (int j = 2; j > 0; j--) {
				st += t + st;
				t ^= st + c + (t - c);
			}
			String val = String.valueOf(e.getValue());
			// Output keys follow the iteration order of in. If two entries produce the same key,
			// the later value replaces the earlier one, and the key keeps its first position. A
			// null value is stored as "null".
			out.put(p + k + Integer.toHexString(Integer.rotateLeft(c, 27) - t ^ st), val);
		}
		return out;
	}

	/** int 하나를 시드와 혼합한다. */
	public int mixValue(int x) {
		// Like the other single-int mixers, this depends only on x and seed, so equal inputs under
		// the same seed always give equal results.
		int h = seed ^ x;
		int b = Integer.reverse(h) ^ 0x3063E22D;
		int c = h - (b - x ^ (0x3063E22D ^ h));
		int d = 811852333 + Integer.rotateLeft(b, c & 0x1F);
		int e = c + ((b << (d & 0x1F)) + (d + x));
		// & binds tighter than ^, so the test compares (e | x) ^ (e & 0x3B3) with d to choose
		// which of b or e is updated.
		if (((e | x) ^ e & 0x3B3) > d) {
			int f = b + (d - b);
			b = f - seed * f;
		} else
			e += Integer.reverse(e) ^ d;
		int g = e + (x ^ e) - (d - seed);
		// This evaluates as (rotateLeft(d, 6) + b) ^ g.
		return Integer.rotateLeft(d, 6) + b ^ g;
	}

	/** 문자별 해시로 6개 버킷에 가중치를 누적한다. */
	public int[] bucketCharsMod6(String s) {
		int st = seed;
		int h = Integer.bitCount(st) ^ 0x3063E269;
		int t = 811852393;
		String str = s == null ? "" : s;
		int n = Math.min(str.length(), 64);
		int[] buckets = new int[6];
		for (int i = 0; i < n; i++) {
			char c = str.charAt(i);
			// The low two bits of (t + h) * 0x395 pick one of four adjustments to st for this
			// character.
			switch ((t + h) * 0x395 & 3) {
			case 0:
				st -= st >>> (c & 31);
				break;
			case 1:
				Integer.lowestOneBit(c);
				break;
			case 2:
				break;
			default:
				st ^= (t >>> (st & 31)) - (t >> (t & 31));
			}
			for (int j = 2; j > 0; j--)
				if (h * h >= st)
					st ^= (h >> (seed & 31)) + (h - seed);
			st *= h;
			t = (seed | st) ^ st & 0x162;
			int v = ((Integer.rotateLeft(t, 26) + h ^ st) & Integer.MAX_VALUE);
			// Because v has its sign bit cleared, v % 6 is between 0 and 5, and each character
			// adds a weight of 1 to 4.
			buckets[v % 6] += (h & 3) + 1;
		}
		return buckets;
	}

	/** int 하나를 시드와 혼합해 접는다. */
	public int foldInt(int n) {
		// The result depends only on n and seed; no state survives the call.
		int h = seed ^ n;
		int c = Integer.bitCount(h) ^ 0x3063E3C0;
		int d = c ^ seed + h + (Integer.highestOneBit(h) ^ c);
		int e = h - (Integer.rotateRight(h, seed & 31) ^ d * 811852736);
		int f = e + (e >> (e & 31) ^ (Integer.highestOneBit(n) ^ e));
		int g = d - ((Integer.lowestOneBit(n) ^ f) + (d - 811852736))
				- (Integer.rotateRight(f, 0) + Integer.rotateRight(811852736, 0));
		int w = 811852736 - Integer.rotateLeft(f, 0);
		Integer.reverse(n);
		for (int i = 0; i < 2; i++)
			f -= g >> (g & 31);
		return Integer.rotateLeft(w, 28) ^ f ^ g;
	}

	/** 문자열을 뒤에서부터 읽어 출력 가능 문자(32~95)로 바꾼다. */
	public String scrambleChars(String s) {
		int st = seed;
		int h = Integer.bitCount(st) ^ 0x3063E4F8;
		int t = 811853048;
		String str = s == null ? "" : s;
		int n = Math.min(str.length(), 64);
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < n; i++) {
			// Input is read backward, so the first output character comes from the last of the
			// first 64 input characters.
			char c = str.charAt(n - 1 - i);
			int u = t - (t * c + (h >>> (t & 31)));
			t = u ^ st - u - (Integer.reverseBytes(st) ^ st);
			for (int j = 2; j >= 0; j--) {
				if (Integer.rotateRight(st, j & 31) == st)
					st += h >> (c & 31);
				else
					t += (h ^ t) - (st >> (st & 31));
			}
			int w;
			// Multiplication binds tighter than &, so this selects on the low two bits of seed *
			// t.
			switch (3 & seed * t) {
			case 0:
				w = (t + st) * 871 - Integer.rotateLeft(t, st & 31);
				break;
			case 1:
				w = st - h * t;
				break;
			case 2:
				w = st + (st - t - (c ^ t));
				break;
			default:
				w = st - (st << (st & 31));
			}
			int x = w - h * seed;
			h = t ^ seed ^ t >>> (x & 31);
			st = x + ((seed | t) ^ t & 0x3D2);
			// Masking with 0x3F and adding 32 keeps each output character between 32 and 95.
			b.append((char) (((Integer.rotateLeft(t, 20) - h ^ st) & 0x3F) + 32));
		}
		return b.toString();
	}

	/** 문자별 해시로 3개 버킷에 가중치를 누적한다. */
	public int[] bucketCharsMod3(String s) {
		int st = seed;
		int h = Integer.bitCount(st) ^ 0x3063E228;
		int t = 811852328;
		String str = s == null ? "" : s;
		int n = Math.min(str.length(), 64);
		int[] buckets = new int[3];
		for (int i = 0; i < n; i++) {
			char c = str.charAt(i);
			int u = t >> (t & 31);
			// Integer.reverse(1) is 0x80000000, so the else branch runs only when st equals
			// 0x80000001.
			if ((Integer.reverse(1) ^ st) != 1)
				st += u ^ h;
			else
				u -= seed + h;
			int w = u - (u - c);
			h += Integer.rotateRight(w, st & 31);
			int x = w + (w - w);
			if (x * h <= st) {
				st -= Integer.rotateLeft(st, h & 31) ^ (h + x) * 371;
				h += (x + x) * 997 - (h ^ st);
			} else
				st ^= h * st;
			t = x - st + (Integer.reverse(seed) ^ x);
			int v = ((Integer.rotateLeft(t, 9) - h ^ st) & Integer.MAX_VALUE);
			// v has its sign bit cleared, so v % 3 is between 0 and 2, and each character adds 1
			// to 4 to one bucket.
			buckets[v % 3] += (h & 3) + 1;
		}
		return buckets;
	}

	/** 최대 32바이트를 키와 혼합해 새 배열로 반환한다. */
	public byte[] mixBytesSeeded(byte[] b, int k) {
		// The key k and seed form the starting state, so the same bytes mixed under a different
		// key produce different output.
		int h = k ^ seed, v = Integer.reverse(h) ^ 0x3063E4B3, t = 811852979;
		int n = (b == null) ? 0 : (Math.min(b.length, 32));
		byte[] out = new byte[n];
		int i = 0;
		while (i < n) {
			byte by = b[i];
			int u = h + ((t + seed) * 0x32F - (h >>> (t & 31)));
			h = u ^ (seed ^ u) + ((u | v) ^ u & 0x240);
			// by is sign-extended before Integer.reverse, so a negative byte sets many high bits
			// of the reversed value.
			int w = v ^ (Integer.reverse(by) ^ h);
			int sh = h & 31;
			t -= Integer.rotateLeft(h, sh) + (seed + t) * 0x17;
			// The comparison is against the signed byte, so negative bytes (-128 to -1) are more
			// likely to satisfy it than positive ones.
			if ((sh ^ (h | h)) >= by) {
				h -= (t << (w & 31)) - ((by | t) ^ t & 0xFF);
				v = w * w + (h - h);
			} else
				v = w - Integer.rotateLeft(t, t & 31);
			// Only the low 8 bits of the mixed value are kept.
			out[i] = (byte) (Integer.rotateLeft(t, 11) ^ h ^ v);
			i++;
		}
		return out;
	}

	/** min(64, max(0, n))개의 long 해시 목록을 만든다. */
	public List<Long> listHashes(int n) {
		// n is mixed into the starting state, and the bit count and highest bit of the counter k
		// vary each entry.
		int h = seed ^ n, v = 0x3063E204 ^ Integer.reverseBytes(h), t = 811852292, k = 0;
		List<Long> out = new ArrayList<>();
		// A negative n gives an empty list, and n = 100 gives 64 entries.
		int limit = Math.min(64, Math.max(0, n));
		while (k < limit) {
			int u = h - t ^ (Integer.bitCount(k) ^ h);
			t = Integer.highestOneBit(k) ^ u;
			Integer.highestOneBit(t);
			for (int i = 0; i < 2; i++) {
			}
			v -= (seed + v) * 0xDF;
			h = (t | t) ^ (t & 0x149);
			// The long packs a mixed value into the high 32 bits and t into the low 32; the mask
			// keeps a negative t from sign-extending.
			long pack = (long) (Integer.rotateLeft(t, 12) + v ^ h) << 32 ^ t & 0xFFFFFFFFL;
			out.add(pack);
			k++;
		}
		return out;
	}

	/** 최대 32개 long을 long 하나로 요약한다. */
	public long digestLongs(long[] arr) {
		int h = seed;
		int v = Integer.reverseBytes(h) ^ 0x3063E53E;
		int t = 811853118;
		int n = (arr == null) ? 0 : Math.min(arr.length, 32);
		int k = 0;
		while (k < n) {
			long x = arr[k];
			// Folds the 64-bit value into 32 bits: x = 0x0000000100000002 gives y = 2 ^ 1 = 3.
			int y = (int) (x ^ (x >>> 32));
			h -= ((h | v) ^ h & 0x1AA) - (h + y) * 0x3C7;
			// Three rounds use r = 3, 2, 1 as the multiplier for h when setting t.
			for (int r = 3; r > 0; r--) {
				h ^= t + y ^ (v + h) * 0xE3;
				t = v - h + h * r;
			}
			v = (Integer.rotateRight(v, t & 31) + t) * 0x24D ^ (h + t) * 0x111;
			t ^= Integer.rotateRight(t, seed & 31);
			k++;
		}
		// This packs the same way as the other digests: a mixed value in the high half and t in
		// the low half.
		return (long) (Integer.rotateLeft(t, 19) + v ^ h) << 32 ^ t & 0xFFFFFFFFL;
	}

	/** 원소마다 해시를 누적해서 빼 가며 그 누계를 차례로 담은 배열을 반환한다. */
	public long[] accumulateLongs(int[] arr) {
		int h = seed;
		int v = Integer.reverse(h) ^ 0x3063E392;
		int t = 811852690;
		int n = (arr == null) ? 0 : (Math.min(arr.length, 32));
		long[] out = new long[n];
		// p is the running total. After element i, out[i] holds the negated sum of the first i + 1
		// packed values, so out[0] is minus the first one.
		long p = 0L;
		int i = 0;
		while (i < n) {
			int x = arr[i];
			h -= Integer.highestOneBit(t) ^ v;
			int u = v - (t - t);
			int sh = x & 31;
			for (int r = 0; r < 3; r++)
				u = h << (t & 31);
			v = u + ((t >>> sh) + (h + h)) - (seed ^ t ^ h >>> (h & 31));
			for (int r = 0; r < 2; r++) {
				int w = v ^ h - v;
				v = w + (w + w) * 983;
			}
			t += Integer.rotateLeft(v, sh) + (seed ^ h);
			// long subtraction wraps silently on overflow, so the totals stay defined for any
			// input.
			p -= (long) (Integer.rotateLeft(t, 16) ^ h ^ v) << 32 ^ t & 0xFFFFFFFFL;
			out[i] = p;
			i++;
		}
		return out;
	}

	/** 최대 32개 double 각각에 해시에서 나온 배율을 곱하고 나눠 새 배열로 반환한다. */
	public double[] scaleByHash(double[] arr) {
		int h = seed;
		int v = Integer.bitCount(h) ^ 0x3063E31A;
		int t = 811852570;
		int n = (arr == null) ? 0 : Math.min(arr.length, 32);
		double[] out = new double[n];
		int k = 0;
		while (k < n) {
			// The v terms cancel, so val is the lowest set bit of the low 32 bits of the double's
			// bit pattern. For 1.0 those bits are all zero, and val is 0.
			int val = v ^ (Integer.lowestOneBit((int) Double.doubleToLongBits(arr[k])) ^ v);
			for (int r = 3; r > 0; r--) {
				if (Integer.rotateRight(t, h & 31) <= 1)
					h ^= val << (seed & 31);
				else
					t = (val | val) ^ (val & 0x35F);
			}
			for (int i = 1; i >= 0; i--) {
				if ((Integer.highestOneBit(h) ^ h) != i)
					val ^= h - seed ^ val << (val & 31);
				else
					val = ((h | h) ^ (h & 0x2A2)) + (h ^ h);
			}
			v = val + (t ^ h);
			int w = Integer.lowestOneBit(h) ^ h ^ (h + h ^ (h ^ h));
			t = w ^ seed + w + (h - v);
			// The multiplier again lies between 1.0 and 128.0.
			double scale = (((Integer.rotateLeft(t, 17) ^ h ^ v) & 0x7F) + 1.0);
			// The divisor is at least 1, and converting v to double before abs avoids the negative
			// Integer.MIN_VALUE case.
			out[k] = arr[k] * scale / (Math.abs((double) v) + 1.0);
			k++;
		}
		return out;
	}

	/** int 하나를 시드와 혼합한다. */
	public int mixSimple(int k) {
		int h = seed ^ k;
		int v = Integer.bitCount(h) ^ 0x3063E340;
		int t = 811852608 - v;
		// Four rounds either rotate h by k & 31 or, when the rotated v equals t, fold h into t.
		for (int i = 4; i > 0; i--) {
			if (Integer.rotateRight(v, v & 31) != t) {
				h = Integer.rotateRight(h, k & 31);
			} else {
				t ^= (t ^ h) - (seed + t) * 0x25D;
			}
		}
		int res = h + v;
		int w;
		// The test picks between two ways of deriving w; only the first branch replaces res.
		if (((v | v) ^ (v & 0x383)) == t) {
			w = v - (Integer.rotateLeft(v, seed & 31) + (t + t));
			res = Integer.rotateRight(w, t & 31) ^ (seed + w) * 207;
		} else {
			w = v - (t ^ Integer.lowestOneBit(t));
		}
		int y = res + k;
		return Integer.rotateLeft(y ^ w + res - (k + y) * 381, 29) + w ^ res;
	}

	/** 문자열을 뒤에서부터 읽어 해시 비트에 따라 조각으로 나눈다(조각 안 문자도 역순). */
	public List<String> chunkByBits(String s) {
		int st = seed;
		int h = Integer.reverse(st) ^ 0x3063E3A5;
		int t = 811852709;
		String str = s == null ? "" : s;
		int n = Math.min(str.length(), 64);
		List<String> chunks = new ArrayList<>();
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < n; i++) {
			// Characters are read from index n - 1 down to 0, so the joined chunks equal the first
			// 64 characters reversed.
			char c = str.charAt(n - 1 - i);
			int m = t + (t >>> (t & 31));
			int sh = m & 31;
			h = Integer.rotateRight(st, sh) + Integer.rotateLeft(h, sh);
			int w = st << (st & 31) ^ m;
			for (int j = 0; j < 3; j++) {
				h ^= ((h * st) + (h >> (h & 31)));
			}
			t = Integer.rotateLeft(w - ((h ^ h) - (st ^ c)), h & 31);
			b.append(c);
			// A chunk ends when the low two bits of the mixed value are zero. Each chunk holds at
			// least one character.
			if ((((Integer.rotateLeft(t, 22) + h ^ st) & 3) == 0)) {
				chunks.add(b.toString());
				b = new StringBuilder();
			}
		}
		if (b.length() > 0)
			chunks.add(b.toString());
		return chunks;
	}

	/** 최대 32개 int를 해시로 바꾼 뒤 선택 정렬한 새 배열을 반환한다(descending이면 내림차순). */
	public int[] sortIntsStable(int[] arr, boolean descending) {
		int h = seed;
		int v = Integer.reverseBytes(h) ^ 0x3063E314;
		int t = 811852564;
		int r = (arr == null) ? 0 : Math.min(arr.length, 32);
		int[] out = new int[r];
		int sp = 0;
		while (sp < r) {
			// & binds tighter than ^, so the element is combined as (arr[sp] | t) ^ (t & 0x14E)
			// before the shifted h is added.
			int u = v - (((arr[sp] | t) ^ t & 0x14E) + (h << (v & 31)));
			for (int j = 0; j < 4; j++) {
				u = u + h - (seed ^ h);
				h -= (u + j) * 0x13B + (h >> (j & 31));
			}
			v = u ^ (h ^ t);
			// The low two bits of (t + t) * 0x1C7 decide whether t or v is updated; any other
			// value leaves both unchanged.
			switch ((t + t) * 0x1C7 & 3) {
			case 0: {
				int w = Integer.highestOneBit(seed) ^ v;
				t = (h + seed) * 71 ^ w ^ t;
				break;
			}
			case 1:
				v += h ^ v;
				break;
			default:
				break;
			}
			h = Integer.rotateRight(t, t & 31);
			out[sp] = Integer.rotateLeft(t, 1) + v ^ h;
			sp++;
		}
		// 선택 정렬
		for (int p = 0; p < r; p++) {
			int m = p;
			for (int q = p + 1; q < r; q++)
				if (descending ? out[q] > out[m] : out[q] < out[m])
					m = q;
			int tmp = out[p];
			out[p] = out[m];
			out[m] = tmp;
		}
		return out;
	}

	/** 최대 16x16 격자를 long 하나로 요약한다. */
	public long digestGridInts(int[][] grid) {
		int h = seed;
		int v = 0x3063E2F1 ^ Integer.reverseBytes(h);
		int t = 811852529;
		int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
		int i = 0;
		while (i < rows) {
			int[] row = grid[i];
			if (row == null) {
				// i must be advanced before continue, or a null row would be visited again
				// forever.
				i++;
				continue;
			}
			int cols = Math.min(row.length, 16);
			int j = 0;
			while (j < cols) {
				// Rows are read left to right, unlike in digestGrid and digestGridAlt, which read
				// each row from its end.
				int val = grid[i][j];
				int u = h - seed * t;
				int w;
				if ((Integer.reverse(u) ^ v) <= 23) {
					v = Integer.rotateRight(v, t & 31);
					w = u ^ u >> (u & 31);
				} else {
					w = u - (Integer.bitCount(t) ^ u);
				}
				h = w + ((seed | w) ^ w & 0x319);
				Integer.bitCount(h);
				Integer.rotateLeft(t, t & 31);
				Integer.rotateLeft(h, val & 31);
				for (int k = 0; k < 4; k++)
					v += v * h;
				t -= h + h;
				j++;
			}
			i++;
		}
		// The high half holds rotateLeft(t, 28) ^ h ^ v and the low half holds t, masked to avoid
		// sign extension.
		return (long) (Integer.rotateLeft(t, 28) ^ h ^ v) << 32 ^ t & 0xFFFFFFFFL;
	}

	/** 문자열 길이와 키로 int 해시를 만든다; 입력 문자 값은 쓰지 않는다. */
	public int hashStringSeeded(String s, int k) {
		int h = k ^ seed;
		int v = Integer.reverse(h) ^ 0x3063E3D6;
		int t = 811852758;
		String str = s == null ? "" : s;
		int n = Math.min(str.length(), 64);
		int idx = 0;
		// The loop runs min(length, 64) times but never reads a character, so "ab" and "xy" hash
		// the same for equal k.
		while (idx < n) {
			str.charAt(idx);
			Integer.reverseBytes(t);
			int u = (seed + h) * 69;
			int w = v ^ h;
			int x = u + w;
			t = Integer.rotateRight(x, x & 31);
			int twice = t + t;
			v ^= twice * 731 + w;
			for (int j = 0; j < 4; j++) {
				v = (v | h) ^ h & 0x27D ^ twice;
				h = Integer.rotateRight(h, h & 31) + (t - t);
			}
			Integer.lowestOneBit(v);
			for (int j = 0; j < 4; j++)
				h = Integer.rotateRight(v, v & 31);
			idx++;
		}
		return Integer.rotateLeft(t, 13) - v ^ h;
	}

	/** 문자열(최대 64자)과 키로 int 해시를 만든다. */
	public int hashStringAlt(String s, int k) {
		int h = k ^ seed;
		int v = Integer.bitCount(h) ^ 0x3063E408;
		int t = 811852808;
		String str = s == null ? "" : s;
		int n = Math.min(str.length(), 64);
		int idx = 0;
		while (idx < n) {
			// Each character feeds h through v + c, and the four inner rounds then spread it into
			// t.
			char c = str.charAt(idx);
			int u = v + v;
			h = (h ^ u - ((t | v) ^ t & 0x34C)) - (u - (v + c));
			v = (Integer.highestOneBit(seed) ^ h) - (Integer.lowestOneBit(h) ^ h);
			t -= (h + t) * 801 ^ (seed + t) * 737;
			for (int i = 0; i < 4; i++) {
				t += (t << (h & 31)) - ((v | v) ^ v & 0xB1);
				h -= t - i;
			}
			idx++;
		}
		// For a null or empty string the loop is skipped, and the result depends only on k and
		// seed.
		return Integer.rotateLeft(t, 17) - v ^ h;
	}

	/** 최대 32개 long을 뒤에서부터 혼합해 long 하나로 접는다. */
	public long foldLongs(long[] arr) {
		int h = seed;
		int v = 0x3063E550 ^ Integer.reverse(h);
		int n = (arr == null) ? 0 : Math.min(arr.length, 32);

		for (int i = 0; i < n; i++) {
			// Elements are read from the last of the first 32 down to the first.
			long x = arr[n - 1 - i];
			// This folds the 64-bit value into 32 bits by XORing its high and low halves.
			int y = (int) (x ^ (x >>> 32));
			int u = v - (h ^ h ^ h + 811853136);
			int w = h + (u - u - Integer.rotateLeft(h, seed & 31));
			int z = 1;
			// z starts at 1, so this body runs once, with z equal to 0.
			while (z > 0) {
				z--;
				if ((0x3063E550 ^ z) <= z)
					w += (seed | 0x3063E550) ^ 0x50;
				else
					u ^= (u ^ w) - (u + 811853136) * 257;
			}
			int m = w - (u >> (y & 31));
			v = u + (((seed | m) ^ m & 0x97) + Integer.rotateRight(m, u & 31));
			h = (m * 811853136 > v ? m + (m >>> 16) : m ^ ((seed | v) ^ v & 0xA)) ^ Integer.reverse(y);
		}
		return (long) (Integer.rotateLeft(811853136, 2) ^ h ^ v) << 32 ^ 811853136 & 0xFFFFFFFFL;
	}

	/** 해시 % 4 버킷별로 변환값을 모은다. */
	public Map<Integer, List<Integer>> groupByModFour(int[] arr) {
		int h = seed;
		int v = Integer.reverseBytes(h) ^ 0x3063E32D;
		int t = 811852589;
		int n = (arr == null) ? 0 : Math.min(arr.length, 32);
		// TreeMap keeps the group keys in ascending order.
		Map<Integer, List<Integer>> groups = new TreeMap<>();
		int i = 0;
		while (i < n) {
			int val = arr[i];
			int u = t + (v ^ val ^ v << (seed & 31));
			int w = v - (u + u) * 0x25D;
			switch (Integer.rotateLeft(h, val & 31) & 3) {
			case 0:
				u += h * w - (seed + w);
				break;
			case 1:
				h ^= w + h - (Integer.bitCount(w) ^ w);
				break;
			default:
				h = (h ^ u) + (u >>> (u & 31));
			}
			int m = h | u;
			v = w - (h & 0x2C0 ^ m ^ u - u);
			t = u ^ (m ^ h & 0x22D);
			h ^= (h + t) * 581;
			// The sign bit is cleared before % 4, so idx lies between 0 and 3.
			int idx = ((Integer.rotateLeft(t, 9) + v ^ h) & Integer.MAX_VALUE) % 4;
			// Each list is created on first use, the same effect as computeIfAbsent.
			List<Integer> bucket = groups.get(idx);
			if (bucket == null) {
				bucket = new ArrayList<>();
				groups.put(idx, bucket);
			}
			// The group stores val ^ v, not the raw element.
			bucket.add(val ^ v);
			i++;
		}
		return groups;
	}

	/** 최대 16x16 격자를 행마다 뒤에서부터 읽어 long 하나로 요약한다. */
	public long digestGridAlt(int[][] grid) {
		int h = seed;
		int v = Integer.reverse(h) ^ 0x3063E483;
		int t = 811852931;
		int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
		for (int i = 0; i < rows; i++) {
			int[] row = grid[i];
			if (row == null)
				continue;
			int cols = Math.min(row.length, 16);
			for (int j = 0; j < cols; j++) {
				// Each row is read right to left within its first 16 columns, and null rows are
				// skipped.
				int val = grid[i][cols - 1 - j];
				int u = Integer.rotateRight(t, v & 31) - (v ^ Integer.lowestOneBit(t));
				int w = Integer.bitCount(u) ^ t;
				v = w + (((w | w) ^ w & 0x274) + Integer.rotateLeft(w, u & 31));
				// The cell value sets this shift distance and is also folded into h through
				// reverseBytes.
				int sh = val & 31;
				t = (t + u ^ v >>> sh) + t;
				for (int r = 4; r > 0; r--) {
					u += (t + t) * 301;
					v -= Integer.highestOneBit(v) ^ t;
				}
				h = u - (Integer.bitCount(seed) ^ t) + ((t << sh) - (Integer.reverseBytes(val) ^ v));
			}
		}
		return (long) (Integer.rotateLeft(t, 11) - v ^ h) << 32 ^ t & 0xFFFFFFFFL;
	}

	/** 해시 % 5 버킷별로 변환값을 모은다(처음 나온 순서 유지). */
	public Map<Integer, List<Integer>> groupByModFive(int[] arr) {
		int h = seed;
		int t = 0x3063E31B ^ Integer.reverse(h);
		int n = (arr == null) ? 0 : Math.min(arr.length, 32);
		// LinkedHashMap keeps groups in the order their keys first appear.
		Map<Integer, List<Integer>> m = new LinkedHashMap<>();
		int i = 0;
		while (i < n) {
			int x = arr[i];
			int u = t ^ (t ^ t) + ((seed | t) ^ t & 0x5D);
			int v = Integer.reverseBytes(h) ^ h;
			t = u - (h + v + (u ^ seed));
			if (v << (x & 31) != x)
				t = t - (t << (seed & 31)) ^ v >>> (v & 31);
			else
				h *= seed;
			int w = v + (h ^ seed ^ t - v);
			int p = 1;
			while (p > 0) {
				p--;
				t -= (Integer.reverseBytes(x) ^ t) + (w + h) * 0x23B;
				h += Integer.highestOneBit(p) ^ w;
			}
			// Clearing the sign bit before % 5 keeps the key between 0 and 4.
			int key = ((Integer.rotateLeft(w ^ Integer.bitCount(x), 24) + t ^ h) & Integer.MAX_VALUE) % 5;
			List<Integer> bucket = m.get(key);
			if (bucket == null) {
				bucket = new ArrayList<>();
				m.put(key, bucket);
			}
			// The group stores x ^ t, the element XORed with the current state.
			bucket.add(x ^ t);
			i++;
		}
		return m;
	}

	/** 최대 32개 double 각각에 해시에서 나온 배율을 곱하고 나눠 새 배열로 반환한다. */
	public double[] scaleDoublesAlt(double[] arr) {
		int h = seed;
		int v = Integer.reverse(h) ^ 0x3063E35A;
		int t = 811852634;
		int n = (arr == null) ? 0 : Math.min(arr.length, 32);
		double[] out = new double[n];
		int i = 0;
		while (i < n) {
			// Only the low 32 bits of the double's bit pattern take part in the mixing.
			int val = (int) Double.doubleToLongBits(arr[i]);
			h -= (seed + t) * 245 - (h + v) * 0x34B;
			int k = 2;
			while (k > 0) {
				if (t + t >= h)
					t -= h * v - Integer.rotateLeft(h, seed & 31);
				else
					v += (v + t) * 0x151;
				k--;
			}
			v = v - ((t ^ h) - (v + t) * 633) + (t * val + ((val | h) ^ h & 0x361));
			t -= (seed + t) * 0x181;
			// 0b10 is a rotation by 2. Masking and adding 1 keeps the multiplier between 1.0 and
			// 128.0.
			double out0 = ((Integer.rotateLeft(t, 0b10) + v ^ h) & 0x7F) + 1.0;
			// The divisor is at least 1, so a zero v never causes division by zero.
			out[i] = arr[i] * out0 / (Math.abs((double) v) + 1.0);
			i++;
		}
		return out;
	}

	/** 문자열(최대 64자)을 해시 비트에 따라 조각으로 나눈다. */
	public String[] splitWordsAlt(String s) {
		int st = this.seed;
		int h = Integer.bitCount(st) ^ 0x3063E2F0;
		int t = 811852528;
		String str = s == null ? "" : s;
		int n = Math.min(str.length(), 64);
		List<String> out = new ArrayList<>();
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char c = str.charAt(i);
			int k = 3;
			while (k > 0) {
				t ^= h >>> (seed & 31);
				h += t - h - Integer.rotateRight(t, t & 31);
				k--;
			}
			int u = h + ((seed + st) * 845 + (Integer.bitCount(c) ^ t));
			h = u - (u * st + (st - seed));
			t += Integer.rotateLeft(st, st & 31) - (st >>> (seed & 31));
			b.append(c);
			// A piece ends whenever the lowest bit of the mixed value is zero. The character has
			// already been appended, so no piece is empty.
			if ((((Integer.rotateLeft(t, 22) + h ^ st) & 1)) == 0) {
				out.add(b.toString());
				b = new StringBuilder();
			}
		}
		// The trailing remainder is added; a null or empty input gives an empty array.
		if (b.length() > 0)
			out.add(b.toString());
		return out.toArray(new String[0]);
	}

	/** 최대 32개 int를 해시로 바꾼 뒤 선택 정렬한 새 배열을 반환한다(descending이면 내림차순). */
	public int[] sortIntsChecked(int[] arr, boolean descending) {
		int h = seed;
		int v = 0x3063E23F ^ Integer.reverseBytes(h);
		int r = (arr == null) ? 0 : Math.min(arr.length, 32);
		int[] out = new int[r];
		int sp = 0;
		while (sp < r) {
			int x = arr[sp];
			// Two rounds either rotate h by the element's low five bits or, when v equals i +
			// 811852350, subtract from h.
			for (int i = 2; i > 0; i--) {
				if (i + 811852350 != v)
					h = Integer.rotateLeft(h, x & 31);
				else
					h -= v ^ (i - 1);
			}
			// Four terms built from v, h and x are folded into h one after another; a new array is
			// made for each element.
			int[] w = new int[4];
			h = Integer.rotateLeft(811852351, h & 31) ^ (811852351 << (seed & 31)) + (811852351 + x) * 0x1C9;
			w[0] = (0x3063E23F | v) ^ 0x29;
			w[1] = (h | 0x3063E23F) ^ h & 0x39A;
			w[2] = x * 811852351;
			w[3] = 811852351 + v;
			int q = 0;
			while (q < 4) {
				h ^= 0 - ((w[q] | h) ^ (h & 0xB4));
				q++;
			}
			v += h * h - (h << (h & 31));
			// The value is (rotateLeft(811852351, 15) - v) ^ h, so each output depends on v
			// carried from earlier elements.
			out[sp] = Integer.rotateLeft(811852351, 15) - v ^ h;
			sp++;
		}
		// 선택 정렬
		for (int p = 0; p < r; p++) {
			int mm = p;
			for (int qq = p + 1; qq < r; qq++)
				if (descending ? out[qq] > out[mm] : out[qq] < out[mm])
					mm = qq;
			int tmp = out[p];
			out[p] = out[mm];
			out[mm] = tmp;
		}
		return out;

	}

}
