/*
 * Deterministic bit-mixing routines that turn ints, int and long arrays, doubles, strings, string
 * maps and int matrices into derived numbers, reordered arrays, bucket maps, histograms and string
 * pieces. Each method builds its working state from the public seed field and fixed constants. No
 * method writes a field, so a result depends only on the arguments and seed, and for
 * mixWithScrambler also on the external mixer's result. Inputs are capped before mixing: 32 array
 * elements, 64 characters, 16 by 16 matrix cells and 64 generated values. Null arrays and strings
 * act as empty input, and null maps give an empty map. Many methods return a packed long whose
 * high word is one 32-bit mix and whose low word is h read as an unsigned value.
 */
package app.hash22;

import app.hash36.ChecksumMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// State-mixing worker.
public final class MixHasher6 {

	/**
	 * Starting value that every method folds into its state. It is public and mutable, so
	 * assigning it changes the output of every later call on this instance.
	 */
	public int seed = 3057;
	public final long salt;

	public MixHasher6() {
		salt = 838023520L;
	}

	// ==========================================================
	// смешивание массива целых чисел с накоплением (возвращает long[])
	// ==========================================================
	public long[] mixLongs(int[] data) {

		// Returns one long per element for the first 32 elements, and an empty array for null or
		// empty input. Each out[i] is the running sum of the packed values so far. State st, h and
		// k carries across elements, so out[i] depends on every element up to i, not on data[i]
		// alone.
		int st = seed;
		int reversed = Integer.reverse(st);
		int h = 838024261;
		int k = reversed ^ 0x31F33C45;

		int n;
		if (data == null) {
			n = 0;
		} else {
			n = Math.min(data.length, 32);
		}
		long[] out = new long[n];

		long acc = 0L;

		for (int i = 0; i < n; i++) {
			// Addition binds tighter than XOR, so this is st ^ ((k >>> shift) + rotated h). Only
			// the low five bits of data[i] pick the shift, so elements 5 and 37 shift k the same
			// way.
			int t = st ^ (k >>> (data[i] & 31)) + Integer.rotateLeft(h, seed & 31);
			st = t + k * t;
			h += Integer.reverseBytes(st) ^ k;

			// 3 хода
			for (int j = 0; j < 3; j++) {
				if (h * h != 26) {
					k -= Integer.rotateRight(k, st & 31);
				} else {
					h ^= Integer.highestOneBit(st) ^ h ^ ((h | k) ^ h & 0x3AD);
				}
			}

			// The parenthesised mix goes to the high word and h, masked to its unsigned 32 bits,
			// to the low word. Without the mask, a negative h would sign-extend and flip all 32
			// high bits. The sum into acc wraps on overflow without error.
			acc += (long) (Integer.rotateLeft(h, 18) - k ^ st) << 32 ^ h & 0xFFFFFFFFL;
			out[i] = acc;
		}

		return out;
	}

	// ==========================================================
	// смешивание одного int (возвращает int)
	// ==========================================================
	public int scrambleInt(int value) {

		// Pure function of value and seed. Four rounds update acc and st from the seeded value,
		// then the last steps combine both with value again. Every int step wraps modulo 2^32, so
		// no input raises an exception.
		int x = seed ^ value;
		int bits = Integer.bitCount(x);

		int st = 838023847;
		int acc = bits ^ 0x31F33AA7;

		// 4 раунда, счётчик идёт от 3 до 0
		for (int left = 3; left >= 0; left--) {
			acc ^= Integer.rotateLeft(acc, st & 31) - (Integer.lowestOneBit(acc) ^ x);
			st ^= (seed + x) * 877 ^ st - left;
		}

		int mixed = x ^ acc + st - ((st | value) ^ st & 0x23F) ^ (Integer.highestOneBit(value) ^ st);
		int scaled = (value + mixed) * 81;
		return mixed ^ Integer.rotateLeft(st, 7) + (scaled + (scaled ^ st) - (mixed - mixed - (st + st) * 609));
	}


	// ==========================================================
	// смешивание Map<String,String>: к ключам добавляется префикс и hex-суффикс
	// ==========================================================
	public Map<String, String> prefixMapKeys(Map<String, String> data, String prefix) {

		// Copies every entry of data into a new LinkedHashMap in the input's iteration order. Each
		// key becomes prefix + key + a lowercase hex suffix from the running mix, and each value
		// passes through String.valueOf. Null data returns an empty map, and a null prefix acts as
		// an empty one.
		int st = seed;
		int reversed = Integer.reverse(st);
		int h = 838023810;
		int k = reversed ^ 0x31F33A82;
		Map<String, String> res = new LinkedHashMap<String, String>();

		if(data == null) {
			return(res);
		}

		if(prefix == null) {
			prefix = "";
		}

		for (Map.Entry<String, String> e : data.entrySet()) {
			// String.valueOf turns a null key into the text "null", so hashCode below is never
			// called on null.
			String key = String.valueOf(e.getKey());

			int hash = key.hashCode();

			st -= Integer.reverseBytes(hash) ^ st ^ Integer.rotateLeft(st, st & 31);

			int base = seed;
			int r = k - (k - base);
			// Shift binds tighter than &, so the selector is (r << (r & 31)) & 3, a value from 0
			// to 3.
			switch(r << (r & 31) & 3) {
			case 0:
				h = r - r;
				break;
			case 1:
				st ^= r - hash;
				break;
			case 2:
				st -= r * hash - (Integer.highestOneBit(r) ^ h);
				break;
			default:
				r += (base | h) ^ h & 0x200;
				break;
			}
			k = r + (((st | hash) ^ st & 0x172) - (Integer.lowestOneBit(hash) ^ h));

			// 3 хода
			for (int t = 0; t < 3; t++) {
				if (Integer.rotateLeft(st, seed & 31) < st) {
					st -= Integer.lowestOneBit(k) ^ h;
				} else {
					h -= (h + st) * 53 - (st - seed);
				}
			}

			// The suffix depends on state carried from earlier entries, so the same key gets a
			// different suffix at a different position. Integer.toHexString writes the int as
			// unsigned hex of 1 to 8 digits.
			String nk = prefix + key + Integer.toHexString(Integer.rotateLeft(h, 7) ^ st ^ k);

			// A null value is stored as the text "null", not as null.
			String val = String.valueOf(e.getValue());

			// If two entries yield the same new key, put keeps the later value at the earlier
			// key's position.
			res.put(nk, val);
		}

		return res;
	}

	// ============================================================
	// разбиение данных по "хешу" на 4 корзины (Map<Integer,List<Integer>>)
	// ============================================================
	public Map<Integer, List<Integer>> bucketByHash(int[] data) {

		// Groups the first 32 elements into up to four lists keyed 0 to 3. The TreeMap makes keys
		// iterate in ascending order, and only buckets that receive an element appear. Each stored
		// value is v ^ k, using that step's k, not v itself.
		int st = seed;
		int bits = Integer.bitCount(st);
		int h = 838024204;
		int k = bits ^ 0x31F33C0C;

		int n = data == null ? 0 : Math.min(data.length, 32);
		Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();

		for (int i = 0; i < n; i++) {
			int v = data[i];
			int t1 = k + (k + h);
			int t2 = h + (h + st);
			h = t2 - ((t1 ^ t2) - (t2 << (v & 31)));
			if ((Integer.reverseBytes(v) ^ h) >= t1) {
				k = seed * h - (h + h);
			} else {
				k = t1 + h * v;
			}
			// Clearing the sign bit before % keeps the remainder in 0..3. Without it, Java's % on
			// a negative int would produce keys such as -2.
			int b = ((Integer.rotateLeft(h, 16) ^ st ^ k) & 0x7FFFFFFF) % 4;

			List<Integer> list = buckets.get(b);

			// The list is created the first time a bucket is used, so later elements in the same
			// bucket append to it.
			if (list == null) {
				list = new ArrayList<Integer>();
				buckets.put(b, list);
			}

			list.add(v ^ k);
		}

		return buckets;
	}


	// ==========================================================
	// смешивание двух int в 1 int
	// ==========================================================
	public int combinePair(int a, int b) {

		// Pure function of a, b and seed. a and b enter only through a ^ b, so swapping them gives
		// the same result.
		int d = a ^ b ^ seed;
		int r = Integer.reverse(d) ^ 0x31F33B45;

		int m = d - r;

		for (int i = 0; i < 2; i++) {
			// Addition binds tighter than XOR, so r is XORed with the sum of the shifted constant
			// and (r + m) * 547, and then the rotated m is added.
			r = (r ^ (838024005 << (m & 31)) + (r + m) * 547) + Integer.rotateRight(m, seed & 31);
		}

		return m - Integer.rotateRight(m, 5) ^ Integer.rotateLeft(838024005, 14) - (r + 838024005 * r);
	}


	// ==========================================================
	// масштабирование double[] по битам значений (возвращает double[])
	// ==========================================================
	public double[] scaleDoubles(double[] data) {

		// Scales each of the first 32 values using its own low bit pattern and the running state.
		// Each value is multiplied by a whole number from 1 to 128 and divided by |k| + 1, which
		// is at least 1, so the division never has a zero divisor.
		int st = seed;
		int reversed = Integer.reverse(st);
		int h = 838024087;
		int k = reversed ^ 0x31F33B97;

		int n;
		if (data == null) {
			n = 0;
		} else {
			n = Math.min(data.length, 32);
		}
		double[] out = new double[n];

		for (int i = 0; i < n; i++) {

			// Casting the long bit pattern to int keeps only the low 32 bits, so values that
			// differ only in sign, exponent or high mantissa bits share the same x. For example,
			// 1.0 and 2.0 both give 0.
			int x = (int)Double.doubleToLongBits(data[i]);

			h = (h & 0x3DB ^ (h | k)) - ((st | x) ^ st & 0xC3);

			// The unsigned shift binds tighter than &, so the selector is (h >>> shift) & 3.
			// Values 2 and 3 both take the default branch.
			switch(h >>> (x & 31) & 3) {
			case 0:
				k = Integer.lowestOneBit(h) ^ k ^ (seed ^ h);
				break;
			case 1:
				h += st + x;
				break;
			default:
				h = (h + k) * 755;
				break;
			}

			Integer.rotateRight(k, seed & 31);
			st = Integer.rotateLeft(h, seed & 31);

			// Example: a masked mix of 5 and k = -3 give data[i] * 6.0 / 4.0, so 2.0 becomes 3.0.
			// Converting k to double before abs keeps Integer.MIN_VALUE positive at 2147483648.0.
			// NaN stays NaN, zero stays zero and infinities keep their sign.
			out[i] = data[i] * (((Integer.rotateLeft(h, 22) + k ^ st) & 0x7F) + 1.0) / (Math.abs((double) k) + 1.0);
		}

		return out;
	}

	// ==========================================================
	// смешивание и возврат одного целого
	// ==========================================================
	public int mixValue(int v) {
		// Pure function of v and seed. The shift x << (x & 31) uses x's own low five bits as the
		// distance.
		int x = seed ^ v;
		int r = Integer.reverse(x) ^ 0x31F33A5B;

		int t = 838023771 - r + (x << (x & 31));
		int u = 838023771 - Integer.rotateLeft(r, t & 31);
		int w = u - ((u | v) ^ u & 0x2E0);
		int res = w + (r + w + r * r);

		if ((r + t) * 435 == r) {
			res = t * v;
		} else {
			r ^= Integer.highestOneBit(res) ^ res;
		}

		// Evaluates as (rotateLeft(res, 21) + r) ^ t, because + binds tighter than ^.
		return Integer.rotateLeft(res, 21) + r ^ t;
	}


	// ==========================================================
	// генерация List<Long> заданной длины (не больше 64)
	// ==========================================================
	public List<Long> generateLongs(int count) {

		// Returns min(max(count, 0), 64) packed longs, so count 100 yields 64 values and any count
		// below 1 gives an empty list. The unclamped count still seeds x, so counts 64 and 100
		// give different sequences. x, r and s carry across iterations, so each value depends on
		// all earlier ones.
		int x = seed ^ count;
		int swapped = Integer.reverseBytes(x);
		int r = 838024487;
		int s = swapped ^ 0x31F33D27;

		List<Long> res = new ArrayList<Long>();
		int n = Math.min(64, Math.max(0, count));

		for (int i = 0; i < n; i++) {

			int t = r + (s - s + (Integer.bitCount(seed) ^ s));
			r = t + (Integer.lowestOneBit(seed) ^ t);

			int rounds = 4;
			int base;
			// The do-while runs exactly four times, with rounds 4, 3, 2, 1. base is declared
			// outside the loop so arr[1] can read it afterwards.
			do {
				base = seed;
				if ((x + base) * 921 == x) {
					s = (x ^ r) - (x - x);
				} else {
					r = x + rounds;
				}
			} while (--rounds > 0);

			int [] arr = new int[4];
			arr[0] = (x | x) ^ x & 0x38A;
			arr[1] = (base + s) * 623;
			int shift = s & 31;
			arr[2] = Integer.rotateLeft(r, shift);
			arr[3] = Integer.rotateLeft(x, shift);

			for (int j = 0; j < 4; j++) {
				x ^= (seed ^ x) + (arr[j] + s) * 35;
			}

			s -= x - r;

			// The high word is the mix of r, s and x, and the low word is r read as unsigned 32
			// bits.
			res.add((long) (Integer.rotateLeft(r, 26) + s ^ x) << 32 ^ r & 0xFFFFFFFFL);
		}

		return res;
	}

	// ==========================================================
	// смешивание с накоплением и возврат long[]
	// ==========================================================
	public long[] foldLongs(int[] d) {

		// Works like a running checksum over the first 32 elements, with out[i] holding the
		// wrapping sum of every packed value up to i. The element enters k directly; h and st take
		// it up from k on the next element.
		int st = seed;
		int bits = Integer.bitCount(st);
		int h = 838023921;
		int k = bits ^ 0x31F33AF1;

		int n;
		if (d == null) {
			n = 0;
		} else {
			n = Math.min(d.length, 32);
		}
		long[] out = new long[n];
		long acc = 0L;

		for (int i = 0; i < n; i++) {
			int x = d[i];

			h ^= seed ^ k;

			// Three rounds alternate between h and st, each feeding the other. The loop counter
			// reaches st through k | j.
			for (int j = 0; j < 3; j++) {
				h ^= (k + st) * 145 + (h - st);
				st ^= (st + h) * 645 - (k & 0x230 ^ (k | j));
			}

			int t = k + x ^ (st ^ st);
			k = t + ((t | t) ^ t & 0x174);
			st -= h * h;

			// Same packing as mixLongs: the mix goes to the high word and the low word is h masked
			// to unsigned.
			acc += (long) (Integer.rotateLeft(h, 2) - k ^ st) << 32 ^ h & 0xFFFFFFFFL;

			out[i] = acc;
		}

		return out;
	}

	// =====================================================================
	// смешивание двух int и возврат одного целого
	// =====================================================================
	public int mixPair(int x, int y) {
		// Pure function of x, y and seed. Unlike combinePair, x also enters m and the final step
		// on its own, so swapping the arguments can change the result.
		int h = y ^ x ^ seed;
		int r = Integer.reverse(h) ^ 0x31F3397B;

		int m = (h + x) * 579;

		for (int i = 0; i < 3; i++) {
			int t = m ^ 838023547 + r;
			m = t - (r + t) * 853;
		}

		int shift = r & 31;
		// The constant is positive, so its arithmetic shift by r's low five bits falls toward 0 as
		// the shift grows.
		int u = m + (((r | 0x31F3397B) ^ r & 0x26A) + (838023547 >> shift))
				- (Integer.rotateLeft(r, shift) + (r + 838023547));

		int w = 838023547 - (r - u);
		int low = Integer.lowestOneBit(w) ^ w;
		int v = u + (w & 0x340 ^ (seed | w) ^ low);
		int p = (r + r) * 551;

		// Precedence makes this (rotateLeft(p, 10) + r) ^ (v - ((x + p) ^ (p >> (p & 31)))).
		return Integer.rotateLeft(p, 10) + r ^ v - (x + p ^ p >> (p & 31));
	}

	// ==========================================================
	// смешивание и возврат long через НОД
	// ==========================================================
	public long gcdHash(int x, int y) {
		// Derives u, v and r from x, y and seed, then returns the gcd of two adjusted operands
		// XORed with a mix of u, v and r.
		int h = x ^ y ^ seed;
		int r = Integer.reverse(h) ^ 0x31F33B6B;

		int base = seed;
		int u = 838024043 - (r - base + (h >> (base & 31)));
		int v = u + x ^ (base + r) * 355;

		if(Integer.rotateRight(r, v & 31) != r) {
			v = seed * u;
		} else {
			u = r - seed;
		}

		// НОД гибридным способом
		long a = Math.abs((long)x) + (v & 0xFF) + 1L;
		// Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of
		// leaving it negative. Adding a low byte plus 1 makes both operands at least 1, so the
		// first remainder never divides by zero.
		long b = Math.abs((long)y) + (u & 0xFF) + 1L;


		  // Euclid's algorithm. With a = 12 and b = 18, the pairs go (18, 12), (12, 6), (6, 0),
		  // leaving 6. The result is at least 1 because both inputs are positive.
		  while (b != 0) { long t = a%b; a = b; b = t; }
		  // The int mix sign-extends to long before the XOR, so a negative mix sets all 32 high
		  // bits of the result.
		  return a ^ (v ^ Integer.rotateLeft(u, 10) ^ r);
	}

	// ==========================================================
	// смешивание long[] и возврат long
	// ==========================================================
	public long hashLongs(long[] data) {
		// Folds up to 32 longs into one packed long. State carries across elements, so order
		// matters. Null or empty input returns a value built from the seed-derived start state
		// alone.
		int st = seed;
		int reversed = Integer.reverse(st);
		int h = 838024064;
		int k = reversed ^ 0x31F33B80;

		int n = data == null ? 0 : Math.min(data.length, 32);

		for (int i = 0; i < n; i++) {

			long val = data[i];
			// Folds 64 bits into 32 by XORing the halves; 0x0000000100000002L gives 3.
			int x = (int) (val ^ val >>> 32);

			int r = h - k * h + (k ^ st);

			// The branch depends only on k and st. The element's x reaches the state only when
			// case 0 runs.
			switch ((Integer.highestOneBit(k) ^ st) & 3) {
				case 0:
					r -= Integer.rotateRight(st, x & 31) ^ (r + k) * 95;
					break;
				case 1:
					r ^= (Integer.reverse(k) ^ r) + (st ^ st);
					break;
				case 2:
					st += (st + k) * 147 + (r ^ r);
					break;
				default:
					st -= k * k ^ r + st;
					break;
			}

			h = r + st * st;
			st += (k | h) ^ k & 0x347;

			// 3 хода, счётчик идёт от 2 до 0
			for (int left = 2; left >= 0; left--) {
				int base = seed;
				if ((k + base) * 905 >= st) {
					h -= (h ^ h) - (base + k);
				} else {
					h = k * k + (st + left) * 779;
				}
			}
		}

		// The high word is the rotated h XOR st XOR k, and the low word is h read as unsigned.
		return (long) (Integer.rotateLeft(h, 13) ^ st ^ k) << 32 ^ h & 0xFFFFFFFFL;
	}

	// ==========================================================
	// смешивание двумерного массива int[][] и возврат long
	// ==========================================================
	public long hashMatrix(int[][] m) {
		// Hashes the first 16 rows and the first 16 cells of each row in row-major order, skipping
		// null rows. Ragged matrices are accepted, and cells past the caps are ignored.
		int st = seed;
		int swapped = Integer.reverseBytes(st);
		int h = 838023673;
		int k = swapped ^ 0x31F339F9;

		int n = m == null ? 0 : Math.min(m.length, 16);

		for (int i = 0; i < n; i++) {
			int[] row = m[i];
			if (row == null) {
				continue;
			}
			int rn = Math.min(row.length, 16);
			for (int j = 0; j < rn; j++) {
				int v = m[i][j];
				h -= Integer.rotateRight(k, v & 31) - (st ^ k);
				st = (k + v) * 507 + (v + h) * 873;

				for (int t = 0; t < 2; t++) {
					k ^= k - h + st * h;
				}

				// Doubling k shifts it left by one, dropping its top bit for every cell.
				k += k;
			}
		}

		// Packs rotated h XOR st XOR k into the high word and unsigned h into the low word.
		return (long) (Integer.rotateLeft(h, 24) ^ st ^ k) << 32 ^ h & 0xFFFFFFFFL;
	}

	// ==========================================================
	// гистограмма символов строки в int[9]
	// ==========================================================
	public int[] histogramChars9(String s) {
		// Spreads the first 64 characters over nine bins, adding a weight of 1 to 4 to one bin per
		// character. The bin total therefore lies between n and 4n. A null or empty string gives
		// nine zeros.
		int st = seed;
		int swapped = Integer.reverseBytes(st);
		int h = 838023538;
		int k = swapped ^ 0x31F33972;

		if (s == null) {
			s = "";
		}

		int n = Math.min(s.length(), 64);
		int[] bins = new int[9];

		for (int i = 0; i < n; i++) {
			// The char is promoted to int for the OR. Because & binds tighter than ^, the masked
			// part is (st & 0x2A7).
			int t = st + (h + st - ((s.charAt(i) | st) ^ st & 0x2A7));
			int shift = k & 31;
			int u = h + ((k << shift) - (h << shift));
			int base = seed;
			k += (u + u) * 71;
			st = (t ^ (u + base) * 115 + (base + t)) + (Integer.bitCount(k) ^ u) ^ u >>> (u & 31);
			h = k * 805;

			// Clearing the sign bit keeps the index in 0..8. The weight (k & 3) + 1 adds 3, for
			// example, when k's low bits are binary 10.
			bins[((Integer.rotateLeft(h, 1) + k ^ st) & 0x7FFFFFFF) % 9] += (k & 3) + 1;
		}

		return bins;
	}


	// ==========================================================
	// гистограмма символов строки (с конца) в int[14]
	// ==========================================================
	public int[] charBuckets(String s) {
		// Reads the first 64 characters from index n-1 down to 0 and adds a weight of 1 to 4 to
		// one of 14 buckets per character.
		int st = seed;
		int k = 0x31F3396B ^ Integer.reverseBytes(st);

		if (s == null) {
			s = "";
		}

		int n = Math.min(s.length(), 64);
		int[] buckets = new int[14];

		for (int i = 0; i < n; i++) {
			// n comes from the capped length, so a 70-character string is read from index 63
			// downward and its last six characters are never counted.
			char ch = s.charAt(n - 1 - i);

			for(int j = 0; j < 2;j++) {
				k += (k + k) * 525;
			}

			int p = (seed | st) ^ st & 0x336;
			int r = (ch ^ p) - (st + st) * 613 ^ p;

			// st keeps its seed value in this method, so the character affects the bucket only
			// through r & 31, the shift applied to st.
			buckets[((Integer.rotateLeft(r - r - (st >> (r & 31)), 26) + k ^ st) & 0x7FFFFFFF) % 14] += (k & 3) + 1;
		}

		return buckets;
	}

	// ============================================================
	// гистограмма символов строки (с конца) в int[4]
	// ============================================================
	public int[] hashCharsToBins(String s) {
		// Reads the first 64 characters from last to first and adds a weight of 1 to 4 to one of
		// four bins per character. State h, k and st carries across characters.
		int st = seed;
		int reversed = Integer.reverse(st);
		int h = 838024356;
		int k = reversed ^ 0x31F33CA4;

		if (s == null) {
			s = "";
		}

		int n = Math.min(s.length(), 64);
		int[] bins = new int[4];

		for (int i = 0; i < n; i++) {
			char ch = s.charAt(n - 1 - i);

			int t = st - h - st * h;
			int u;
			if ((k + ch) * 443 != h) {
				u = k + t;
				h -= u >>> (ch & 31);
			} else {
				u = k ^ ((t | h) ^ t & 0x382);
			}

			int v = (h + u) * 435 - Integer.rotateRight(u, h & 31);
			int w = v ^ (Integer.reverseBytes(u) ^ v);

			// Two rounds: k is reset from w and the current h, then h absorbs w, so the second k
			// sees the updated h.
			for (int j = 0; j < 2; j++) {
				k = w + h;
				h += h ^ w;
			}

			st = w - ((h + k) * 859 ^ Integer.rotateRight(h, w & 31));
			h = st * ch;

			// Clearing the sign bit before % 4 keeps the index in 0..3.
			bins[((Integer.rotateLeft(h, 31) ^ st ^ k) & 0x7FFFFFFF) % 4] += (k & 3) + 1;

		}

		return bins;
	}

	// ====================================================================
	// подсчёт строк String[]: ключ = обрезанная строка + hex-суффикс
	// ====================================================================
	public Map<String, Integer> countStrings(String[] arr) {
		// Counts the first 32 entries under keys made of the trimmed string plus a hex suffix from
		// 0 to 1f. A null entry counts as the empty string. The LinkedHashMap keeps keys in
		// first-seen order.
		int st = seed;
		int bits = Integer.bitCount(st);
		int h = 838023857;
		int k = bits ^ 0x31F33AB1;

		int n = arr == null ? 0 : Math.min(arr.length, 32);
		Map<String, Integer> map = new LinkedHashMap<String, Integer>();

		for (int i = 0; i < n; i++) {
			String str = arr[i];
			if (str != null) {
				str.hashCode();
			}

			int rounds = 4;
			// Runs four times with rounds 4 down to 1. rounds sets the shift and multiplier in the
			// else branch.
			do {
				if ((k + st) * 567 != h) {
					h += ((st | k) ^ st & 0x99) - (Integer.highestOneBit(st) ^ k);
				} else {
					k += (h << (rounds & 31)) - h * rounds;
				}
			} while (--rounds > 0);

			int t = st - (h ^ h ^ (seed + st) * 391);
			st = t ^ k - t - Integer.rotateRight(k, h & 31);
			h += ((h | h) ^ h & 0x11F) - Integer.rotateRight(k, st & 31);

			// The suffix comes from state that reads only seed and its own earlier values, so it
			// varies with position. Equal strings at different positions can be counted under
			// different keys.
			String hex = Integer.toHexString((Integer.rotateLeft(h, 18) ^ st ^ k) & 31);
			String key = (arr[i] == null ? "" : arr[i].trim()) + hex;

			Integer v = map.get(key);
			// A missing key starts from 0, so the first occurrence stores 1.
			map.put(key, (v == null ? 0 : v) + 1);
		}

		return map;
	}

	// ==========================================================
	// разбиение строки на куски (List<String>)
	// ==========================================================
	public List<String> chunkString(String hs) {
		// Splits the first 64 characters, in order, into consecutive pieces. Joining the pieces
		// restores that prefix. No piece is empty, because a cut only follows an appended
		// character.
		int st = seed;
		int reversed = Integer.reverse(st);
		int h = 838024017;
		int k = reversed ^ 0x31F33B51;

		if (hs == null) {
			hs = "";
		}

		int maxLen = Math.min(hs.length(), 64);
		List<String> res = new ArrayList<String>();

		StringBuilder cur = new StringBuilder();

		for (int i = 0; i < maxLen; i++) {
			char ch = hs.charAt(i);

			// мини-микс на символе
			h -= Integer.lowestOneBit(k) ^ k;
			int r = k + Integer.rotateRight(k, seed & 31);
			st ^= r - h;

			// 4 хода, счётчик идёт от 3 до 0
			for (int left = 3; left >= 0; left--) {
				st += r - seed + (st + ch) * 141;
				r = Integer.reverse(left) ^ st;
			}

			k = r - (Integer.lowestOneBit(ch) ^ h ^ ((st | ch) ^ st & 0x1F9));

			cur.append(ch);

			// A cut follows the current character when the low three bits of the mix are all zero.
			if (((Integer.rotateLeft(h, 8) - k ^ st) & 7) == 0) {
				res.add(cur.toString());
				cur = new StringBuilder();
			}
		}

		// Keeps the characters after the last cut. The length check adds no empty piece when the
		// final character caused a cut or the input was empty.
		if (cur.length() > 0) {
			res.add(cur.toString());
		}

		return res;
	}

	// =========================================================
	// смешивание long[] и возврат long
	// =========================================================
	public long foldLongsAlt(long[] data) {
		// Folds up to 32 longs into one packed long, reducing each element to 32 bits by XORing
		// its halves.
		int st = seed;
		int bits = Integer.bitCount(st);
		int h = 838023724;
		int k = bits ^ 0x31F33A2C;

		int n = data == null ? 0 : Math.min(data.length, 32);

		for (int i = 0; i < n; i++) {
			long val = data[i];
			int x = (int) (val ^ val >>> 32);

			// The selector is ((k | st) ^ (k & 0x2BD)) & 3. The element's x enters the state only
			// in case 1.
			switch (((k | st) ^ k & 0x2BD) & 3) {
				case 0:
					k += (seed ^ k) - Integer.rotateLeft(h, h & 31);
					break;
				case 1:
					k = h - x ^ ((st | st) ^ st & 0x1CD);
					break;
				case 2:
					k += (Integer.lowestOneBit(k) ^ k) - (st + h);
					break;
				default:
					h -= st - st;
					break;
			}

			h -= k * k + (k - st);
			st -= h - st - (h - h);
			k = (h ^ st) + seed * st;
		}

		// The high word is (rotateLeft(h, 4) - k) ^ st, and the low word is h read as unsigned.
		return (long) (Integer.rotateLeft(h, 4) - k ^ st) << 32 ^ h & 0xFFFFFFFFL;
	}


	// ===========================================================
	// смешивание массива с накоплением префиксных сумм (возвращает long[])
	// ===========================================================
	public long[] prefixLongs(int[] data) {
		// Produces min(length, 32) running sums of packed values from h, st and k, which advance
		// once per position. Null input gives an empty array.
		int st = seed;
		int swapped = Integer.reverseBytes(st);
		int h = 838024108;
		int k = swapped ^ 0x31F33BAC;

		int n;
		if (data == null) {
			n = 0;
		} else {
			n = Math.min(data.length, 32);
		}
		long[] out = new long[n];

		long acc = 0L;

		for (int i = 0; i < n; i++) {

			int x = data[i];

			for (int j = 0; j < 3; j++) {
				st = (seed + h) * 407;
				// Arithmetic shift of k by its own low five bits, so a negative k adds a negative
				// amount.
				h += k >> (k & 31);
			}

			h -= (h | st) ^ h & 0x370;
			st -= (seed | h) ^ h & 0x39E ^ h >> (h & 31);
			k -= Integer.highestOneBit(k) ^ h ^ (k + h) * 435;

			// Same packing and wrapping sum as mixLongs.
			acc += (long) (Integer.rotateLeft(h, 1) - k ^ st) << 32 ^ h & 0xFFFFFFFFL;
			out[i] = acc;

		}

		return out;
	}



	// ==================================================================
	// распределение элементов (с конца) по 8 корзинам (TreeMap)
	// ==================================================================
	public Map<Integer, List<Integer>> bucketReversed(int[] data) {
		// Places the first 32 elements, visited from index n-1 down to 0, into up to eight lists
		// keyed 0 to 7 in a TreeMap. Each list stores x ^ k, in visiting order, which reverses the
		// input order.
		int st = seed;
		int bits = Integer.bitCount(st);
		int h = 838024486;
		int k = bits ^ 0x31F33D26;

		int n;

		if (data == null) {
			n = 0;
		} else {
			n = Math.min(data.length, 32);
		}

		Map<Integer, List<Integer>> res = new TreeMap<Integer, List<Integer>>();

		for (int i = 0; i < n; i++) {

			int x = data[n - 1 - i];
			int base = seed;
			int t = k + (k - base);
			k = t ^ (t ^ st) + (st - h);

			int u = h ^ (k ^ h);
			int w = k ^ st;
			int v = u ^ (st + u) * 903 + w;
			h = v - (st * base ^ k * v);

			int delta;
			// Precedence makes the test ((st | k) ^ (st & 0x3DC)) >= st, a signed comparison.
			if(((st | k) ^ st & 0x3DC) >= st) {
				k ^= k + x;
				delta = Integer.reverse(x);
			} else {
				delta = (base ^ st) + w;
			}
			st ^= delta;

			// Clearing the sign bit keeps % 8 in 0..7.
			int b = ((Integer.rotateLeft(h, 15) - k ^ st) & 0x7FFFFFFF) % 8;

			List<Integer> list = res.get(b);


			if (list == null) {
				list = new ArrayList<Integer>();
				res.put(b, list);
			}

			list.add(x ^ k);
		}

		return res;
	}

	// ==========================================================
	// смешивание и сортировка выбором -> int[]
	// ==========================================================
	public int[] sortInts(int[] data, boolean upd) {
		// Maps each of the first 32 elements to a mixed int, then sorts those values in place with
		// selection sort. The order is descending when upd is true and ascending when false. The
		// output holds the sorted mix values, not the inputs.
		int st = seed;
		int swapped = Integer.reverseBytes(st);
		int h = 838024256;
		int k = swapped ^ 0x31F33C40;

		int n;

		if (data == null) {
			n = 0;
		} else {
			n = Math.min(data.length, 32);
		}

		int[] out = new int[n];

		for (int i = 0; i < n; i++) {
			int x = data[i];
			int r = h - (Integer.reverseBytes(h) ^ h);

			int rounds = 4;
			// The do-while runs four times, and rounds enters the OR in each pass.
			do {
				int t = st + Integer.rotateRight(r, st & 31);
				st = t ^ ((t | rounds) ^ t & 0x250) + (t >> (t & 31));
			} while (--rounds > 0);


			if(r >>> (x & 31) != st) {
				int t = k - (st ^ r);
				k = t + (t ^ t);
			} else {
				st -= (st + r) * 419 ^ (seed ^ r);
			}


			k -= r ^ k;
			st = (st ^ st * st) - (seed * r + (Integer.reverse(k) ^ r));
			h = r ^ seed * st;
			out[i] = Integer.rotateLeft(h, 20) + k ^ st;
		}

		// Each pass finds the extreme of out[i..n-1] and swaps it into slot i; when best equals i,
		// the swap leaves the array unchanged. For n = 32 this makes 496 comparisons.
		for (int i = 0; i < n; i++) {
			int best = i;
			for (int j = i + 1; j < n; j++) {
				if (upd ? out[j] > out[best] : out[j] < out[best]) {
					best = j;
				}
			}
			int tmp = out[i];
			out[i] = out[best];
			out[best] = tmp;
		}

		return out;
	}

	// ==========================================================
	// смешивание и сортировка выбором -> int[]
	// ==========================================================
	public int[] sortIntsMixed(int[] data, boolean upd) {
		// Same two phases as sortInts with a different mix: one int per element, then a selection
		// sort that is descending if upd is true and ascending otherwise.
		int st = seed;
		int bits = Integer.bitCount(st);
		int h = 838024231;
		int k = bits ^ 0x31F33C27;

		int n = data == null ? 0 : Math.min(data.length, 32);
		int[] out = new int[n];

		for (int i = 0; i < n; i++) {
			int x = data[i];
			int t = st + (Integer.highestOneBit(k) ^ h);
			int u = h ^ (seed + t) * 705;
			int w = Integer.rotateRight(k, t & 31) - (t ^ x);
			int base = seed;
			h = k << (k & 31) ^ u - (u * u + (u + base));
			int v = (w | k) ^ w & 0x2EC ^ w;

			int p;
			int q;
			// The comparison is signed, so any XOR result with the top bit set takes the else
			// branch.
			if ((h ^ v) > 2) {
				h += (v + v) * 339 + ((base | k) ^ k & 0x10F);
				p = Integer.highestOneBit(v) ^ h;
				q = Integer.lowestOneBit(x) ^ h;
			} else {
				p = Integer.lowestOneBit(h) ^ v;
				q = (x | k) ^ k & 0xBC;
			}

			st = v + (q ^ p);

			out[i] = Integer.rotateLeft(h, 17) ^ st ^ k;
		}

		for (int i = 0; i < n; i++) {
			int best = i;
			for (int j = i + 1; j < n; j++) {
				// Picking the larger value when upd is true moves the maximum to the front, which
				// gives descending order.
				if (upd ? out[j] > out[best] : out[j] < out[best]) {
					best = j;
				}
			}

			int tmp = out[i];
			out[i] = out[best];
			out[best] = tmp;
		}

		return out;
	}


	// ==========================================================
	// распределение элементов (с конца) по 4 корзинам (LinkedHashMap)
	// ==========================================================
	public Map<Integer, List<Integer>> bucketLinked(int[] data) {
		// Like bucketReversed, but with four buckets in a LinkedHashMap. Keys appear in the order
		// their bucket first received an element, not sorted.
		int st = seed;
		int bits = Integer.bitCount(st);
		int h = 838023998;
		int k = bits ^ 0x31F33B3E;

		int n;

		if (data == null) {
			n = 0;
		} else {
			n = Math.min(data.length, 32);
		}

		Map<Integer, List<Integer>> res = new LinkedHashMap<Integer, List<Integer>>();

		for (int i = 0; i < n; i++) {
			int x = data[n - 1 - i];
			k += Integer.rotateLeft(k, h & 31) - Integer.rotateLeft(k, x & 31);
			int t = k ^ x;
			int u = h + k;
			st = st ^ (u * 257 ^ t) ^ t + u * 797;

			// lowestOneBit(h) ^ h clears h's lowest set bit, and the result equals 2 only when h
			// is 3.
			if((Integer.lowestOneBit(h) ^ h) == 2) {
				k = k + Integer.rotateLeft(h, k & 31) ^ seed * st;
			} else {
				st += (h | x) ^ h & 0x36D;
			}

			h += h * st;

			// Clearing the sign bit keeps % 4 in 0..3.
			int b = ((Integer.rotateLeft(h, 3) ^ st ^ k) & 0x7FFFFFFF) % 4;
			List<Integer> list = res.get(b);

			if (list == null) {
				list = new ArrayList<Integer>();
				res.put(b, list);
			}

			list.add(x ^ k);
		}

		return res;
	}

	// ================================================
	// смешивание и сортировка выбором -> int[]
	// ================================================
	public int[] sortIntsAlt(int[] data, boolean up) {

		// Computes one mixed int per element for the first 32 elements and selection-sorts them,
		// descending when up is true and ascending when false.
		int st = seed;
		int swapped = Integer.reverseBytes(st);
		int h = 838024497;
		int k = swapped ^ 0x31F33D31;

		int n;

		if (data == null) {
			n = 0;
		} else {
			n = Math.min(data.length, 32);
		}

		int[] res = new int[n];

		for (int i = 0; i < n; i++) {
			int x = data[i];
			int r = st ^ h;

			for (int j = 0; j < 2; j++) {
				// The test is signed, so every negative XOR result also takes the first branch.
				if((h ^ k) < 15) {
					r -= (k + r) * 215;
				} else {
					k += (r >> (seed & 31)) - ((h | k) ^ h & 0x22E);
				}
			}

			int base = seed;
			k ^= r * base;
			h = h - x - (k ^ base);
			st = r - h - (r ^ Integer.reverseBytes(h));
			res[i] = Integer.rotateLeft(h, 24) - k ^ st;
		}

		for (int i = 0; i < n; i++) {
			int best = i;
			for (int j = i + 1; j < n; j++) {
				if (up ? res[j] > res[best] : res[j] < res[best]) {
					best = j;
				}
			}

			int tmp = res[i];
			res[i] = res[best];
			res[best] = tmp;
		}


		return res;
	}

	// =================================================
	// подсчёт строк String[] с хешем строки в ключе
	// =================================================
	public Map<String, Integer> countStringsHashed(String[] arr) {
		// Counts the first 32 entries like countStrings, but mixes each string's hashCode into the
		// state, so the 0..1f suffix depends on the string as well as its position. A null entry
		// uses hash 0 and the empty key.
		int swapped = Integer.reverseBytes(seed);
		int h = 838023588;
		int k = swapped ^ 0x31F339A4;

		int n = arr == null ? 0 : Math.min(arr.length, 32);
		Map<String, Integer> map = new LinkedHashMap<String, Integer>();

		for(int i = 0; i < n; i++) {
			String str = arr[i];
			int hash = (str == null) ? 0 : str.hashCode();

			int rot = Integer.rotateLeft(k, h & 31);
			int base = seed;
			// The shift is arithmetic, so a negative k stays negative and fails the > 22 test.
			if (k >> (base & 31) > 22) {
				k += (h + hash) * 71 ^ ((h | hash) ^ h & 0x21E);
			} else {
				rot += ((rot | k) ^ rot & 0x2E9) - rot * rot;
			}
			k += (h | rot) ^ h & 0x1FC;

			switch (((rot | hash) ^ rot & 0x13D) & 3) {
				case 0:
					h ^= h - k;
					break;
				case 1:
					h -= (k + h) * 827;
					break;
				default:
					k += Integer.rotateRight(rot, base & 31) + (rot ^ k);
					break;
			}

			int mix = (seed + k) * 281 - hash * k;
			String key = (str == null) ? "" : str.trim();
			// Masking with 31 limits the suffix to one or two hex digits. Trimming comes first, so
			// " a" and "a" share a key only when their suffixes match.
			String hex = Integer.toHexString((Integer.rotateLeft(h, 4) - k ^ mix) & 31);
			key += hex;

			Integer v = map.get(key);
			map.put(key, (v == null ? 0 : v) + 1);
		}

		return map;

	}

	// ============================================================
	// смешивание массива Ints -> int[]
	// ============================================================
	public int[] mixArray(int[] data) {
		// Returns one mixed int per element for the first 32 elements, in input order, with h, k
		// and st carried across elements.
		int st = seed;
		int bits = Integer.bitCount(st);
		int h = 838024261;
		int k = bits ^ 0x31F33C45;

		int n;
		if (data == null) {
			n = 0;
		} else {
			n = Math.min(data.length, 32);
		}
		int[] res = new int[n];

		for(int i = 0; i < n; i++) {
			int x = data[i];

			// The body runs once: j starts at 1, and --j >= 0 holds only when j reaches 0.
			for(int j = 1;--j >= 0;) {
				k = (h << (h & 31)) + (st >>> (x & 31));
				h ^= seed + h;
			}

			// Only the low five bits of x set the shift, so elements with equal low five bits
			// shift st and h the same way.
			int shift = x & 31;
			int t = (st >>> shift) - (h + h) * 541;
			int u = t - ((seed | t) ^ t & 0x1FB);
			int v = Integer.lowestOneBit(st) ^ u ^ u;
			h = v - (k + v) * 333;
			Integer.rotateRight(st, h & 31);
			k = h - seed - (h + st) * 887;
			st -= h >> shift;
			res[i] = Integer.rotateLeft(h, 3) ^ st ^ k;
		}

		return res;

	}

	// ==================================================================
	// смешивание Map<String,String>: к ключам добавляется префикс и hex-суффикс
	// ==================================================================
	public Map<String, String> prefixMapValues(Map<String, String> m, String prefix) {
		// Rebuilds m as a LinkedHashMap with each key renamed to prefix + key + a hex suffix, as
		// prefixMapKeys does, using a different mix. Values pass through String.valueOf, and null
		// m or a null prefix are handled the same way.
		int st = seed;
		int reversed = Integer.reverse(st);
		int h = 838023920;
		int k = reversed ^ 0x31F33AF0;

		Map<String, String> res = new LinkedHashMap<String, String>();

		if (m == null) {
			return res;
		}

		if (prefix == null) {
			prefix = "";
		}

		for (Map.Entry<String, String> e : m.entrySet()) {
			String key = String.valueOf(e.getKey());
			int hash = key.hashCode();

			switch ((h ^ h) & 3) {
				case 0:
					break;
				case 1:
					h += seed;
					break;
				default:
					k -= seed * k - (st & 0x1D1 ^ (st | hash));
					break;
			}

			int shift = hash & 31;
			st = k << shift;
			k -= (h | h) ^ h & 0x395;
			h ^= (h >>> (h & 31)) + (Integer.highestOneBit(st) ^ k);

			// rotateRight keeps all 32 bits, so the signed test < 18 is also true for every
			// negative rotation.
			if (Integer.rotateRight(k, shift) < 18) {
				st = st >>> shift ^ Integer.rotateLeft(k, k & 31);
				k = st ^ st;
			} else {
				h = Integer.rotateLeft(st, st & 31) ^ Integer.rotateRight(h, k & 31) ^ h;
			}

			// When a new key collides with an earlier one, the later value replaces the earlier
			// one at the earlier key's position.
			res.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 14) ^ st ^ k), String.valueOf(e.getValue()));

		}

		return res;

	}


	// =================================================================
	// смешивание и сортировка выбором -> int[]
	// =================================================================
	public int[] sortMixed(int[] data, boolean up) {
		// Mixes each of the first 32 elements into an int and selection-sorts the results,
		// descending when up is true and ascending when false.
		int st = seed;
		int swapped = Integer.reverseBytes(st);
		int h = 838024334;
		int k = swapped ^ 0x31F33C8E;

		int n;
		if (data == null) {
			n = 0;
		} else {
			n = Math.min(data.length, 32);
		}
		int[] out = new int[n];

		for (int i = 0; i < n; i++) {
			int x = data[i];

			// Three rounds with j = 3, 2, 1, where j weights st in the update to h.
			for(int j = 3;j > 0; --j) {
				st -= (st | x) ^ st & 0x241;
				h += st * j ^ seed + st;
			}

			int t = st ^ h * x;
			k ^= k + t + (Integer.bitCount(k) ^ h);

			if ((t ^ h) != 0) {
				k -= k >> (x & 31);
			} else {
				t += t + h;
			}

			st = t - ((Integer.bitCount(seed) ^ k) - k * t);
			out[i] = Integer.rotateLeft(h, 20) + k ^ st;

		}

		for (int i = 0; i < n; i++) {
			int best = i;
			for (int j = i + 1; j < n; j++) {
				if (up ? out[j] > out[best] : out[j] < out[best]) {
					best = j;
				}
			}

			int tmp = out[i];
			out[i] = out[best];
			out[best] = tmp;
		}

		return out;
	}

	// ===================================================
	// смешивание двух int и НОД (возвращает long)
	// ===================================================
	public long gcdPair(int x, int y) {
		// Mixes x, y and seed into h, u and v, as gcdHash does, then returns the gcd of |x| and
		// |y|, each raised by a low byte plus 1, XORed with a sign-extended mix.
		int h = x ^ y ^ seed;
		int s = Integer.bitCount(h) ^ 0x31F33A8E;

		int shift = x & 31;
		// Shifts the constant left by x's low five bits. A shift of 0 keeps the constant, and
		// larger shifts drop its top bits.
		int r = 838023822 << shift;

		for(int i = 0; i < 3; i++) {
			if((Integer.highestOneBit(seed) ^ r) >= h) {
				s ^= h + x ^ r * x;
			} else {
				h -= s * h ^ (seed ^ s);
			}
		}

		int u = r - (seed ^ s);
		int v = s ^ Integer.rotateLeft(u, shift);

		// The long widening and the +1 make both operands at least 1, even for Integer.MIN_VALUE.
		long a = Math.abs((long)x) + (h & 0xFF) + 1L;
		long b = Math.abs((long)y) + (u & 0xFF) + 1L;

		// Euclid again: with a = 7 and b = 5, the pairs go (5, 2), (2, 1), (1, 0), leaving 1.
		while (b != 0) { long t = a%b; a = b; b = t; }
		return a ^ (h ^ Integer.rotateLeft(u, 16) ^ v);
	}


	// ==============================================================================
	// кодирование строки (с конца) в печатные символы с кодами 32..95
	// ==============================================================================
	public String encodeText(String s) {

		// Encodes the first 64 characters, read from last to first, as one printable character
		// each. The result has exactly min(length, 64) characters, and null or empty input gives
		// an empty string.
		int st = seed;
		int reversed = Integer.reverse(st);
		int h = 838024416;
		int k = reversed ^ 0x31F33CE0;

		if (s == null) {
			s = "";
		}

		int n = Math.min(s.length(), 64);
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < n; i++) {
			char ch = s.charAt(n - 1 - i);

			int shift = h & 31;
			st = (st << shift) - (st + k);

			for(int j = 0; j < 3;j++) {
				int t = k + (h + ch - ((h | ch) ^ h & 0x21E));
				k = t ^ (Integer.rotateRight(t, shift) ^ h << (seed & 31));
			}

			int mask = st | ch;
			// The selector is ((st & 0xCB) ^ mask) & 3. Values 2 and 3 share the default branch.
			switch ((st & 0xCB ^ mask) & 3) {
				case 0:
					st = st * st + (st ^ ch) ^ st;
					break;
				case 1:
					st += (mask ^ st & 0x5A) + (k ^ h);
					break;
				default:
					k -= (Integer.lowestOneBit(h) ^ st) - h * st;
					break;
			}

			h += Integer.rotateLeft(h, st & 31) + (h + h) * 59;
			k = (k | st) ^ st & 0x17E ^ (Integer.bitCount(ch) ^ h);

			// The low six bits plus 32 give codes 32 to 95: 0 becomes a space and 63 becomes '_'.
			// Each output depends on the running state, so the same character can encode
			// differently at different positions.
			char out = (char) (((Integer.rotateLeft(h, 1) - k ^ st) & 63) + 32);
			sb.append(out);
		}

		return sb.toString();
	}


	// =====================================================
	// разбиение строки (с конца) по младшему биту смеси
	// =====================================================
	public List<String> splitByParity(String key) {
		// Splits the first 64 characters, read backwards, into pieces. Each piece holds its
		// characters in reverse order, and joining the pieces gives the reversed prefix. A cut
		// follows a character when bit 0 of the mix is zero.
		int st = seed;
		int reversed = Integer.reverse(st);
		int h = 838023945;
		int k = reversed ^ 0x31F33B09;

		if (key == null) {
			key = "";
		}

		int n = Math.min(key.length(), 64);
		List<String> res = new ArrayList<String>();
		StringBuilder cur = new StringBuilder();

		for(int i = 0; i < n; i++) {
			char ch = key.charAt(n - 1 - i);
			Integer.rotateRight(k, k & 31);

			for(int j = 0; j < 3;j++) {
				h = st - h + (seed + k);
			}

			// Three rounds, with left = 3, 2, 1.
			for (int left = 3; left > 0; left--) {
				if (h >>> (h & 31) != st) {
					h ^= (k + st) * 263 + (k ^ h);
				} else {
					st = Integer.rotateRight(h, left & 31) + ((st | h) ^ h & 0x8B);
				}
			}

			int t = k ^ (Integer.bitCount(h) ^ st);
			k = t - (seed ^ t ^ h >>> (t & 31));
			h ^= k >> (st & 31) ^ (k + k) * 449;

			cur.append(ch);

			if (((Integer.rotateLeft(h, 15) ^ st ^ k) & 1) == 0) {

				res.add(cur.toString());
				cur = new StringBuilder();
			}
		}

		// Adds the trailing characters after the last cut, if any.
		if (cur.length() > 0) {
			res.add(cur.toString());
		}

		return res;
	}


	// =======================================================
	// последний индекс, на котором смесь совпадает с ключом
	// =======================================================
	public int findIndex(int[] data, int key) {
		// Returns the index of the last of the first 32 elements at which the running mix equals
		// key. Returns -1 when there is no match or data is null or empty. Every element is mixed
		// even after a match, and a later match replaces an earlier one.
		int x = seed ^ key;
		int bits = Integer.bitCount(x);
		int h = 838023686;
		int k = bits ^ 0x31F33A06;

		int n = (data == null) ? 0 : Math.min(data.length, 32);
		int res = -1;


		for (int i = 0; i < n; i++) {
			int v = data[i];

			x -= k * h;

			// Four rounds in which k and h feed each other.
			for (int j = 0; j < 4; j++) {
				k = (k | h) ^ h & 0x12F;
				h -= x + k + (Integer.bitCount(seed) ^ k);
			}

			k += Integer.rotateRight(k, seed & 31) + (h ^ v);
			h ^= x - k;

			switch(((h | v) ^ h & 0x1A9) & 3) {
				case 0:
					x ^= Integer.rotateRight(x, x & 31) ^ (seed ^ k);
					break;
				case 1:
					x -= ((k | x) ^ k & 0x2CF) + seed * k;
					break;
				default:
					h -= h - v - ((k | x) ^ k & 0x111);
					break;
			}


			// Precedence makes the test (rotateLeft(h, 1) - k) ^ x == key.
			if ((Integer.rotateLeft(h, 1) - k ^ x) == key) {
				res = i;
			}
		}

		return res;
	}

	// ============================================================================
	// смешивание двумерного массива int[][] и возврат long
	// ============================================================================
	public long hashMatrix2(int[][] m) {
		// Walks up to 16 by 16 cells, skipping null rows, and advances h by five updates per cell.
		int st = seed;
		int h = Integer.reverse(st) ^ 0x31F33CF3;

		int n = m == null ? 0 : Math.min(m.length, 16);

		for (int i = 0; i < n; i++) {
			int[] row = m[i];
			if (row == null) {
				continue;
			}
			int rn = Math.min(row.length, 16);
			for (int j = 0; j < rn; j++) {
				int v = m[i][j];

				for(int t = 0; t < 4;t++) {
					h -= (Integer.highestOneBit(838024435) ^ h) - (st - 838024435);
				}

				h -= (Integer.lowestOneBit((0x31F33CF3 ^ h) + h * 838024435) ^ 0x31F33CF3) + (h >> 19);
				st = 838024435 - seed;
			}
		}

		// The & binds tighter than ^, so the low word is the constant itself masked to 32 bits.
		// Only the high word, the rotated constant XOR st XOR h, varies.
		return (long) (Integer.rotateLeft(838024435, 27) ^ st ^ h) << 32 ^ 838024435 & 0xFFFFFFFFL;

	}


	// ========================================================================
	// смешивание двумерного массива int[][] и возврат long
	// ========================================================================
	public long hashMatrix3(int[][] m) {
		// Hashes the first 16 rows and 16 columns in row-major order, skipping null rows. Each
		// cell runs three st rounds, then branches on whether a derived value equals the cell.
		int st = seed;
		int bits = Integer.bitCount(st);
		int h = 838024059;
		int k = bits ^ 0x31F33B7B;

		int n = m == null ? 0 : Math.min(m.length, 16);

		for (int i = 0; i < n; i++) {
			int[] row = m[i];

			if(row == null) {
				continue;
			}

			int rn = Math.min(row.length, 16);

			for (int j = 0; j < rn; j++) {
				int v = m[i][j];
				h ^= ((st | v) ^ st & 0x1BB) - ((k | v) ^ k & 0x3D0);

				// Three rounds update st from k, h and the round index t.
				for (int t = 0; t < 3; t++) {
					int u = st + (k + k ^ (st + h) * 63);
					st = (u ^ t) + (k + u) * 721;
				}

				int base = seed;
				int p = k ^ (st + base) * 107 + (h ^ st);
				int q = st ^ ((h | v) ^ h & 0x58);
				int w = q ^ ((q | h) ^ q & 0x17D) + ((q | v) ^ q & 0x3D);

				if(((p | p) ^ p & 0x139) != v) {
					p ^= h + h + ((v | w) ^ w & 0x14);
					st = w ^ (Integer.rotateRight(w, base & 31) ^ p - seed);
				} else {
					st = w - (Integer.rotateRight(w, base & 31) + (seed + h) * 647);
				}

				k = (p + st) * 55 ^ Integer.rotateLeft(h, st & 31);
			}
		}

		// The high word is (rotateLeft(h, 26) - k) ^ st, and the low word is h read as unsigned.
		return (long) (Integer.rotateLeft(h, 26) - k ^ st) << 32 ^ h & 0xFFFFFFFFL;

	}

	// ========================================================
	// последний индекс, на котором смесь совпадает с ключом
	// ========================================================
	public int indexOfMatch(int[] data, int key) {

		// Same contract as findIndex with a different mix: returns the last index in the first 32
		// elements whose mix equals key, else -1.
		int x = seed ^ key;
		int reversed = Integer.reverse(x);
		int h = 838024056;
		int k = reversed ^ 0x31F33B78;

		int n = data == null ? 0 : Math.min(data.length, 32);
		int idx = -1;

		for (int i = 0; i < n; i++) {
			int v = data[i];

			int t = h << ((k ^ ((h | h) ^ h & 0x13C)) & 31);
			int base = seed;
			int u = h + (h + base);

			if (x + t == 30) {
				k = Integer.rotateRight(t, base & 31) - ((t | u) ^ u & 0x28C);
				x ^= Integer.bitCount(v) ^ u;
			} else {
				k = t - ((base + x) * 335 + (u >>> (v & 31)));
			}

			if((seed ^ k) < 3) {
				k -= (u + k) * 847;
			} else {
				u ^= Integer.bitCount(x) ^ k;
			}

			h = (u & 0x26E ^ (u | x)) + (seed + x);

			// Compares (rotateLeft(h, 31) - k) ^ x with key. A left rotation by 31 equals a right
			// rotation by 1.
			if ((Integer.rotateLeft(h, 31) - k ^ x) == key) {
				idx = i;
			}
		}

		return idx;

	}


	// ============================================
	// смешивание с результатом внешнего миксера
	// ============================================
	public int mixWithScrambler(int key) {

		// подмешиваем результат внешнего миксера
		int code = new ChecksumMixer2().mix(key);

		// A new ChecksumMixer2 is created on every call, and its mix(key) result, not key, is
		// folded with seed here. key reaches the result only through that call.
		int x = seed ^ code;
		int reversed = Integer.reverse(x);
		int h = 838023543;
		int k = reversed ^ 0x31F33977;
		int t = k ^ 838023543 * k;

		// 4 хода
		for (int i = 0; i < 4; i++) {
			if(h * h > t) {
				h ^= h * x ^ seed + x;
			} else {
				x ^= t + t + ((seed | h) ^ h & 0x5D);
			}
		}

		int u = x + (h - t - t * x);
		Integer.lowestOneBit(u);

		for (int i = 0; i < 2; i++) {
			h = Integer.rotateLeft(u, h & 31) + h * t;
		}

		int mask = Integer.lowestOneBit(h) ^ u;
		int mix2 = t + (t << (t & 31));
		// Precedence makes this rotateLeft((code + u) ^ (mix2 + mix2) ^ mask, 1) ^ u ^ mix2.
		return Integer.rotateLeft(code + u ^ mix2 + mix2 ^ mask, 1) ^ u ^ mix2;

	}

	// ============================================
	// хеш строки (с конца) по каждой букве
	// ============================================
	public int hashString(String str, int mix) {
		// Hashes the first 64 characters of str, read from last to first, into one int, starting
		// from mix ^ seed. The same string gives different results for different mix values, and
		// null counts as empty.
		int x = mix ^ seed;
		int swapped = Integer.reverseBytes(x);
		int h = 838023752;
		int k = swapped ^ 0x31F33A48;

		if (str == null) {
			str = "";
		}
		int maxLen = Math.min(str.length(), 64);

		for (int i = 0; i < maxLen; i++) {

			char ch = str.charAt(maxLen - 1 - i);

			int t = x - Integer.rotateRight(k, k & 31);
			int u = t | t;
			int w = h - ((k ^ t) - (t & 0xE ^ u));
			// Under wrapping arithmetic, k - (k - ch) equals ch, so k takes the character's code.
			k -= k - ch;
			h = w - (seed + t ^ (u ^ t & 0x2ED));
			x = t + Integer.rotateLeft(t, k & 31);

			// The body runs once per character.
			for (int j = 0; j < 1; j++) {
				if (k + h > h) {
					k -= seed + x + (Integer.reverse(ch) ^ h);
				} else {
					h += k * x + (k >>> (h & 31));
				}
			}

		}

		return Integer.rotateLeft(h, 20) + k ^ x;
	}

	// =================================================
	// гистограмма строки в int[12]
	// =================================================
	public int[] charHistogram12(String s) {

		// Adds a weight of 1 to 4 to one of 12 bins for each of the first 64 positions of s, so
		// the bin total lies between n and 4n.
		int st = seed;
		int bits = Integer.bitCount(st);
		int h = 838024354;
		int k = bits ^ 0x31F33CA2;

		if (s == null) {
			s = "";
		}

		int n = Math.min(s.length(), 64);

		int[] hist = new int[12];

		for (int i = 0; i < n; i++) {

			s.charAt(i);
			int t = st + (k + k);

			for (int j = 0; j < 3; j++) {
				h = seed ^ k;
			}

			int u = k + (t - seed);
			h ^= u ^ u;

			for (int left = 2; left > 0; left--) {
				u += t ^ u;
				t ^= Integer.rotateRight(t, left & 31) + h * left;
			}

			k = u ^ h * h + Integer.rotateLeft(h, u & 31);
			st = t - (t - t);

			// Clearing the sign bit keeps the index in 0..11.
			hist[((Integer.rotateLeft(h, 26) + k ^ st) & 0x7FFFFFFF) % 12] += (k & 3) + 1;

		}

		return hist;

	}

	// ==============================
	// масштабирование double[] по битам значений
	// ==============================
	public double[] scaleDoubles2(double[] in) {

		// Same shape as scaleDoubles with a different mix: each of the first 32 values is
		// multiplied by 1 to 128 and divided by |k| + 1.
		int st = seed;
		int bits = Integer.bitCount(st);
		int h = 838023954;
		int k = bits ^ 0x31F33B12;

		int n;
		if (in == null) {
			n = 0;
		} else {
			n = Math.min(in.length, 32);
		}

		double[] out = new double[n];

		for (int i = 0; i < n; i++) {

			// Only the low 32 bits of the bit pattern reach the mix.
			int x = (int)Double.doubleToLongBits(in[i]);

			int r = st ^ (Integer.lowestOneBit(st) ^ st);

			// The first branch runs only when the rotated r exactly equals those low bits.
			if(Integer.rotateRight(r, r & 31) == x) {
				h -= (r ^ k) + (Integer.highestOneBit(h) ^ h);
				k += h + k;
			} else {
				r += (r | k) ^ r & 0xA1;
			}

			int t = k + r;
			k = t + h * t;

			for (int j = 0; j < 2; j++) {
				if((seed ^ k) != k) {
					h = (r | r) ^ r & 0xBB ^ r + k;
				} else {
					r ^= Integer.rotateLeft(k, r & 31);
				}
			}

			st = r ^ Integer.reverse(k) ^ (k ^ h);

			// The divisor is at least 1, and k goes to double before abs, so Integer.MIN_VALUE
			// gives 2147483648.0.
			out[i] = in[i] * (((Integer.rotateLeft(h, 16) - k ^ st) & 0x7F) + 1.0) / (Math.abs((double) k) + 1.0);

		}

		return out;
	}

	// =====================================
	// разбиение строки по второму биту смеси
	// =====================================
	public List<String> splitByBit(String key) {

		// Splits the first 64 characters, in order, into pieces, cutting after a character when
		// bit 1 (value 2) of the mix is zero. Joining the pieces restores the prefix.
		int st = seed;
		int reversed = Integer.reverse(st);
		int h = 838023811;
		int k = reversed ^ 0x31F33A83;

		if (key == null) {
			key = "";
		}

		int n = Math.min(key.length(), 64);
		List<String> res = new ArrayList<String>();
		StringBuilder cur = new StringBuilder();

		for (int i = 0; i < n; i++) {

			char ch = key.charAt(i);

			int r;
			if(Integer.rotateLeft(k, k & 31) != 29) {
				r = h ^ (Integer.highestOneBit(seed) ^ k);
				k += (k ^ r) - (r ^ st);
			} else {
				r = h ^ (h ^ k);
			}

			for (int j = 0; j < 2; j++) {
				st += Integer.bitCount(k) ^ st;
				r = (r + r) * 525 ^ k * st;
			}

			int t = k ^ (Integer.lowestOneBit(r) ^ r);
			h = r + ((st + st) * 749 + (Integer.lowestOneBit(seed) ^ st));
			// Mixes the character into k, which decides the next character's branch.
			k = t - (t ^ ch);

			cur.append(ch);

			if (((Integer.rotateLeft(h, 29) ^ st ^ k) & 2) == 0) {
				res.add(cur.toString());
				cur = new StringBuilder();
			}
		}

		if (cur.length() > 0) {
			res.add(cur.toString());
		}

		return res;
	}

	// =======================================
	// разбор строки на токены (String[])
	// =======================================
	public String[] splitToArray(String key) {
		// Same splitting scheme as chunkString, with its own mix and a low-three-bits test,
		// returned as an array.
		int st = seed;
		int swapped = Integer.reverseBytes(st);
		int h = 838024354;
		int k = swapped ^ 0x31F33CA2;

		if (key == null) {
			key = "";
		}

		int n = Math.min(key.length(), 64);
		List<String> list = new ArrayList<String>();
		StringBuilder cur = new StringBuilder();

		for (int i = 0; i < n; i++) {
			char ch = key.charAt(i);

			int r = k ^ (k + k) * 995 - seed * h;
			if (r * r < h) {
				st -= (r ^ ch) - Integer.rotateRight(h, ch & 31);
			}

			int t = r * st + r * ch;
			st -= ((st | r) ^ st & 0x392) + seed * t;
			k = r + (r - ch);

			// Runs once, with left = 0.
			for (int left = 0; left >= 0; left--) {
				if(Integer.rotateRight(k, left & 31) <= k){
					st ^= k ^ t;
				}else {
					st += t >>> (k & 31);
				}
			}

			h = t ^ (k << (st & 31) ^ seed * st);

			cur.append(ch);

			if(((Integer.rotateLeft(h, 2) + k ^ st) & 7) == 0) {
				list.add(cur.toString());
				cur = new StringBuilder();
			}
		}

		if(cur.length() > 0) {
			list.add(cur.toString());
		}

		// Sizing the array to the list lets toArray fill it exactly. Empty input gives a
		// zero-length array.
		return list.toArray(new String[list.size()]);
	}

	// ========================================
	// последний индекс, на котором смесь совпадает с ключом
	// ========================================
	public int findLastIndex(int[] data, int key) {


		// Returns the last index among the first 32 elements where the mix equals key, else -1. h
		// carries from one element to the next.
		int x = seed ^ key;
		int h = Integer.reverse(x) ^ 0x31F33BAB;

		int n = data == null ? 0 : Math.min(data.length, 32);
		int idx = -1;

		for (int i = 0; i < n; i++) {
			int v = data[i];

			int[] m = new int[3];
			int t = h ^ (x + h) * 823;
			m[0] = x * t;
			m[1] = t + x;
			m[2] = 838024107 - t;

			for (int j = 0; j < 3; j++) {
				t = m[j] * x - (Integer.highestOneBit(seed) ^ 0x31F33BAB);
			}

			int u = t ^ ((838024107 + v) * 667 ^ Integer.rotateRight(x, 11));
			int w = u + (838024107 - u);
			int base = seed;
			int p = w - ((w ^ w) - (w + base) * 439);
			h = p - (base * p - (Integer.bitCount(v) ^ p));

			// The constant's rotation plus h, XORed with x, is compared with key.
			if ((Integer.rotateLeft(838024107, 4) + h ^ x) == key) {
				idx = i;
			}
		}

		return idx;
	}


	// ============================================================
	// смешивание и сортировка вставками -> int[]
	// ============================================================
	public int[] insertionSort(int[] data, boolean up) {
		// Mixes each of the first 32 elements into an int, then insertion-sorts the results in
		// place. When up is true, smaller elements shift right, giving descending order; when
		// false, the order is ascending.
		int st = seed;
		int bits = Integer.bitCount(st);
		int h = 838023720;
		int k = bits ^ 0x31F33A28;

		int n;
		if (data == null) {
			n = 0;
		} else {
			n = Math.min(data.length, 32);
		}
		int[] out = new int[n];

		for (int i = 0; i < n; i++) {

			int x = data[i];
			int base = seed;
			int r = k ^ (Integer.rotateLeft(h, base & 31) ^ k * base);
			int t = h ^ r + x - (st - r);
			st = t + st + (st ^ r);

			for (int j = 0; j < 2; j++) {
				st = st + ((st ^ x) - (t >>> (r & 31))) + (Integer.reverse(t) ^ t);
			}

			int u = st * t ^ r << (st & 31);

			if((Integer.reverse(seed) ^ t) == st) {
				st = u >>> (t & 31) ^ seed * t ^ st;
				k = u + (t - st);
			} else {
				k = u + (st ^ st);
			}
			h = t - (Integer.highestOneBit(seed) ^ t);
			out[i] = Integer.rotateLeft(h, 12) - k ^ st;

		}

		for (int i = 1; i < n; i++) {
			int key = out[i];
			int j = i - 1;

			// Strict comparisons stop at equal values, so equal values keep their relative order.
			// For n = 32, at most 496 shifts occur.
			while (j >= 0 && (up ? out[j] < key : out[j] > key)) {
				out[j + 1] = out[j];
				j--;
			}

			// j + 1 is the slot just past the last element that was not moved, or 0 when key
			// belongs first.
			out[j + 1] = key;
		}

		return out;
	}


	// =======================================================
	// генерация List<Long> заданной длины (не больше 64)
	// =======================================================
	public List<Long> generateLongs2(int count) {
		// Returns min(max(count, 0), 64) packed longs, with x, h and r carried across iterations.
		int x = seed ^ count;
		int bits = Integer.bitCount(x);
		int h = 838023634;
		int r = bits ^ 0x31F339D2;

		List<Long> res = new ArrayList<Long>();

		int n = Math.min(64, Math.max(0, count));

		for (int i = 0; i < n; i++) {

			// Four inputs built from the current state and index i feed r in the loop below.
			int[] arr = {seed * x, (x | i) ^ x & 0x106, Integer.rotateLeft(h, x & 31), x + r};

			for(int j = 0; j < 4;j++) {
				r += (arr[j] | r) ^ r & 0x33D;
			}

			// Under wrapping arithmetic this leaves r equal to x.
			r += x - r;
			int t = Integer.bitCount(r) ^ x;
			int base = seed;
			h += t + (h - base);
			int u = x ^ h + r;
			x = (u ^ r << (u & 31)) + (base + h);

			res.add((long) (Integer.rotateLeft(h, 17) + r ^ x) << 32 ^ h & 0xFFFFFFFFL);
		}

		return res;
	}


	// ================================================
	// распределение элементов (с конца) по 16 корзинам
	// ================================================
	public Map<Integer, List<Integer>> bucketMod16(int[] data) {
		// Places the first 32 elements, visited from last to first, into up to 16 lists keyed 0 to
		// 15 in a LinkedHashMap in first-use order. Each list stores x ^ k.
		int st = seed;
		int bits = Integer.bitCount(st);
		int h = 838024383;
		int k = bits ^ 0x31F33CBF;

		int n;

		if (data == null) {
			n = 0;
		} else {
			n = Math.min(data.length, 32);
		}

		Map<Integer, List<Integer>> res = new LinkedHashMap<Integer, List<Integer>>();

		for (int i = 0; i < n; i++) {
			int x = data[n - 1 - i];

			int rounds = 3;
			int shift;
			// Three rounds. shift is assigned inside the loop, so after it ends shift holds st &
			// 31 from the last round.
			do {
				int mixed = k ^ ((k + h) * 325 ^ (Integer.highestOneBit(h) ^ h));
				shift = st & 31;
				k = mixed ^ st + mixed - Integer.rotateLeft(mixed, shift);
			} while (--rounds > 0);

			// Subtraction binds tighter than >>>, so the whole difference is shifted right,
			// unsigned, by shift.
			int t = k - ((st ^ h) + h * st) >>> shift;
			int u = t - (t - t);
			k = u ^ ((h | u) ^ h & 0x2F7);
			h -= k * k;

			// Clearing the sign bit keeps % 16 in 0..15.
			int b = ((Integer.rotateLeft(h, 24) ^ st ^ k) & 0x7FFFFFFF) % 16;

			List<Integer> list = res.get(b);

			if (list == null) {
				list = new ArrayList<Integer>();
				res.put(b, list);
			}

			list.add(x ^ k);
		}

		return res;
	}


	// ===========================================================
	// генерация List<Long> заданной длины (не больше 64)
	// ===========================================================
	public List<Long> generateLongs3(int count) {
		// Returns min(max(count, 0), 64) packed longs. The unclamped count seeds x, and x, h and r
		// carry across iterations.
		int x = seed ^ count;
		int bits = Integer.bitCount(x);
		int h = 838024152;
		int r = bits ^ 0x31F33BD8;

		List<Long> res = new ArrayList<Long>();

		int n = Math.min(64, Math.max(0, count));

		for (int i = 0; i < n; i++) {

			// 4 хода, счётчик идёт от 3 до 0
			for (int left = 3; left >= 0; left--) {
				if(seed * r != 16) {
					x -= r - x;
				} else {
					r = (r ^ Integer.highestOneBit(left)) - x * x;
				}
			}

			int t;
			// h - h is 0, so this tests h <= 0.
			if (h - h >= h) {
				r -= Integer.rotateRight(x, h & 31);
				t = h ^ Integer.rotateLeft(h, r & 31) - Integer.rotateRight(x, i & 31);
			} else {
				t = r >>> (x & 31);
			}

			// i & 31 equals i up to 31, so with up to 64 values, index 32 shifts the same as index
			// 0.
			int shift = i & 31;
			h = t + ((r + t) * 483 + Integer.rotateRight(r, shift));
			int u = x ^ x >>> shift;
			x = u + (h + u);

			res.add((long) (Integer.rotateLeft(h, 1) + r ^ x) << 32 ^ h & 0xFFFFFFFFL);
		}

		return res;

	}


	// =======================================
	// смешивание двух int и НОД (возвращает long)
	// =======================================

	public long gcdMix(int x, int y) {

		// x, y and seed enter the mix through the bit count of their XOR, a number from 0 to 32,
		// and x enters again in t.
		int bits = Integer.bitCount(x ^ y ^ seed);
		int h = 838023610;
		int r = bits ^ 0x31F339BA;

		int shift = r & 31;
		int k = (838023610 << shift) + Integer.rotateLeft(838023610, shift);

		// The body runs once.
		for(int i = 0; i < 1;i++) {
			h -= k - h;
			r -= h ^ k ^ (r ^ k);
		}

		int t = (h ^ ((r | x) ^ r & 0xA2)) + (r ^ k) ^ (r + k) * 15 ^ r - r;

		// НОД гибридным способом
		long a = Math.abs((long)x) + (k & 0xFF) + 1L;
		// Both gcd operands are at least 1, because Math.abs works on long and a low byte plus 1
		// is added.
		long b = Math.abs((long)y) + (t & 0xFF) + 1L;

		// Euclid's algorithm leaves the gcd in a, which is at least 1.
		while (b != 0) { long tmp = a%b; a = b; b = tmp; }

		// Precedence makes the mix k ^ (rotateLeft(t, 21) - r), which sign-extends to long before
		// the XOR.
		return a ^ (k ^ Integer.rotateLeft(t, 21) - r);

	}

	// ============================================
	// смешивание двух int и НОД (возвращает long)
	// ============================================
	public long gcdMixAlt(int x, int y) {
		// Mixes x, y and seed, picks one of four adjustments from x's byte-reversed bits, then
		// returns a gcd XORed with a mix of w, p and r.
		int h = x ^ y ^ seed;
		int r = Integer.reverseBytes(h) ^ 0x31F33B91;

		// Masking with 3 makes sel a value from 0 to 3.
		int sel = (Integer.reverseBytes(x) ^ 0x31F33B91) & 3;

		switch(sel) {
		case 0:
			r -= r + h;
			break;
		case 1:
			h ^= (h | x) ^ h & 0x2BC;
			break;
		case 2:
			h = h & 0xD3 ^ (h | h);
			h ^= r - 838024081;
			break;
		default:
			r ^= sel != 3 ? (Integer.lowestOneBit(seed) ^ 0x31F33B91) - Integer.rotateRight(h, r & 31)
					: h >> (x & 31);
			break;
		}

		int u = h ^ 838024081 + r;
		int shift = r & 31;
		int v = 838024081 + (Integer.rotateRight(r, shift) ^ Integer.rotateRight(u, 17));
		int w = r - u;
		int p = v ^ Integer.rotateRight(r, shift) - Integer.rotateLeft(r, w & 31);

		// НОД гибридным способом
		long a = Math.abs((long)x) + (w & 0xFF) + 1L;
		// The operands are at least 1, so the gcd loop ends with a value of at least 1.
		long b = Math.abs((long)y) + (p & 0xFF) + 1L;

		while (b != 0) { long t = a % b; a = b; b = t; }

		// The mix is w ^ (rotateLeft(p, 12) + r), sign-extended before the XOR with the gcd.
		return a ^ (w ^ Integer.rotateLeft(p, 12) + r);
	}


	// ====================================
	// разбиение строки по третьему биту смеси
	// ====================================
	public List<String> splitByMask(String key) {

		// Splits the first 64 characters, in order, into pieces, cutting after a character when
		// bit 2 (value 4) of the mix is zero. Joining the pieces restores the prefix.
		int st = seed;
		int swapped = Integer.reverseBytes(st);
		int h = 838024382;
		int k = swapped ^ 0x31F33CBE;

		if (key == null) {
			key = "";
		}

		int n = Math.min(key.length(), 64);
		List<String> res = new ArrayList<String>();
		StringBuilder cur = new StringBuilder();

		for (int i = 0; i < n; i++) {

			char ch = key.charAt(i);

			st ^= k - st;
			int r = h + (Integer.rotateRight(k, st & 31) - seed * st);

			// Runs once, with left = 0.
			for(int left = 0; left >= 0; left--) {
				if(st << (k & 31) >= left) {
					r ^= seed * st + (r + st);
				} else {
					st -= (st | st) ^ st & 0x178;
				}
			}

			int t = r ^ Integer.rotateRight(st, ch & 31) - st * ch;

			for(int j = 0; j < 2; j++) {
				st = (st + t) * 405 ^ t - seed;
			}
			h = t ^ (Integer.bitCount(k) ^ k ^ st * k);

			cur.append(ch);

			if(((Integer.rotateLeft(h, 9) - k ^ st) & 4) == 0) {
				res.add(cur.toString());
				cur = new StringBuilder();
			}
		}

		// Adds the characters after the last cut, if any.
		if(cur.length() > 0) {
			res.add(cur.toString());
		}

		return res;
	}


	/**
	 * Combines a, b and seed into one int. The reversed XOR sets k, then cat picks one of four
	 * adjustments to m, h or r before the final mix.
	 */
	public int combineAlt(int a, int b) {
	    int reversed = Integer.reverse(b ^ a ^ seed);
	    int h = 838024365;
	    int k = reversed ^ 0x31F33CAD;

	    int m = Integer.rotateLeft(838024365, seed & 31) + (838024365 - k);
	    int r = k - (Integer.lowestOneBit(k) ^ k);
	    int cat = Integer.rotateLeft(r, r & 31) & 3; // 0..3 выбор режима

	    switch (cat) {
	        case 0: m = m + r ^ m + 838024365; break;
	        case 1: h = 838024365 * seed; break;
	        case 2: r = (r + 838024365) * 977 + (m ^ m); break;
	        case 3: m -= 0x31F33CAD ^ r; break;
	        default: r = Integer.rotateRight(838024365, a & 31); break;
	    }

	    return r + r + (Integer.highestOneBit(seed) ^ r) ^ m ^ Integer.rotateLeft(h ^ h + r, 31) ^ r;
	}



	/**
	 * Hashes up to 16 rows, skipping null rows, and reads each row's first 16 cells from right to
	 * left, index n2 - 1 down to 0.
	 */
	public long hashMatrix4(int[][] m) {

		int st = seed;
		int reversed = Integer.reverse(st);
		int h = 838023718;
		int k = reversed ^ 0x31F33A26;

		int n1 = m == null ? 0 : Math.min(m.length, 16);

		for (int i = 0; i < n1; i++) {
			int[] row = m[i];
			if (row == null) continue;
			int n2 = Math.min(row.length, 16);
			for (int j = 0; j < n2; j++) {
				int v = m[i][n2 - 1 - j];
				k -= Integer.rotateLeft(k, k & 31) ^ ((h | st) ^ h & 0x3C1);
				int t = h ^ (h ^ k);

				if(Integer.rotateLeft(st, st & 31) != k) {
					st -= Integer.highestOneBit(v) ^ st;
					k ^= (seed + t) * 193 + (t - t);
				} else {
					t += (seed | t) ^ t & 0x3AE;
				}

				int u = st - (t >> (t & 31));
				int w = t + (t >> (t & 31));
				st = u ^ u * k;
				// h is rebuilt each step from w and the cell v rather than accumulated.
				h = w & 0x19A ^ (v | w);
			}
		}

		// The high word is (rotateLeft(h, 27) + k) ^ st, and the low word is h read as unsigned.
		return (long) (Integer.rotateLeft(h, 27) + k ^ st) << 32 ^ h & 0xFFFFFFFFL;

	}


	// =======================================================
	// смешивание Map<String,String>: к ключам добавляется префикс и hex-суффикс
	// =======================================================
	public Map<String, String> prefixMapKeysB(Map<String, String> m, String prefix) {
		// Same contract as prefixMapKeys: a LinkedHashMap in input order with keys renamed to
		// prefix + key + a hex suffix, values through String.valueOf, and an empty map for null m.
		int st = seed;
		int reversed = Integer.reverse(st);
		int h = 838023974;
		int k = reversed ^ 0x31F33B26;

		Map<String, String> res = new LinkedHashMap<String, String>();
		if (m == null) return res;
		if (prefix == null) prefix = "";


		for (Map.Entry<String, String> e : m.entrySet()) {
			String key = String.valueOf(e.getKey());
			int hash = key.hashCode();

			int t;
			// The product wraps, so the branch does not just follow the sign of st.
			if (st * hash <= hash) {
				t = h ^ (h ^ st);
				// Shifts st right by seed's low five bits and fills with zeros; the default seed
				// 3057 gives a shift of 17.
				st >>>= seed & 31;
			} else {
				t = h - ((Integer.reverse(k) ^ k) - (st ^ st));
			}

			h = t + (k >>> (t & 31));
			Integer.highestOneBit(hash);
			Integer.lowestOneBit(k);
			Integer.rotateLeft(h, st & 31);

			for (int i = 0; i < 4; i++) {
				Integer.rotateLeft(h, h & 31);
			}

			st = h + k;
			String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(h, 18) + k ^ st);

			res.put(newKey, String.valueOf(e.getValue()));
		}
		return res;
	}


	/**
	 * Returns min(length, 32) running sums of packed longs, as foldLongs does, mixing each element
	 * v into k through st. Null input gives an empty array.
	 */
	public long[] foldLongs2(int[] data) {
		int st = seed;
		int swapped = Integer.reverseBytes(st);
		int h = 838023824;
		int k = swapped ^ 0x31F33A90;

		int n;
		if (data == null) {
			n = 0;
		} else {
			n = Math.min(data.length, 32);
		}
		long[] out = new long[n];
		long acc = 0L;

		for (int i = 0; i < n; i++) {
			int v = data[i];
			for (int j = 0; j < 3; j++) {
				int t = k ^ h;
				// + binds tighter than <<, and << tighter than ^, so this is (st + (t - t)) ^ (k
				// << (seed & 31)).
				st = st + (t - t) ^ k << (seed & 31);
			}
			k = k + h * st + h - v * st;

			h = h + ((st | h) ^ st & 0x3DD ^ (h + k) * 251) ^ k * k;

			// The packed value is added to acc, which wraps on overflow, so each out[i] includes
			// all earlier elements.
			acc += (long) (Integer.rotateLeft(h, 5) ^ st ^ k) << 32 ^ h & 0xFFFFFFFFL;
			out[i] = acc;
		}

		return out;

	}


	// =======================================================
	// смешивание Map<String,String>: к ключам добавляется префикс и hex-суффикс
	// =======================================================
	public Map<String, String> prefixMapKeysAlt(Map<String, String> m, String prefix) {
		// Same contract as prefixMapKeys with a lighter mix: h and st carry from entry to entry,
		// and k is rebuilt from them for each entry.
		int st = seed;
		Integer.reverseBytes(st);
		Map<String, String> res = new LinkedHashMap<String, String>();
		if (m == null) return res;
		if (prefix == null) prefix = "";

		int h = 838024366;

		for (Map.Entry<String, String> e : m.entrySet()) {
			String key = String.valueOf(e.getKey());
			// & binds tighter than ^, so k is (h | h) ^ (h & 0xEC) ^ the rotated st.
			int k = (h | h) ^ h & 0xEC ^ Integer.rotateRight(st, seed & 31);
			int base = seed;
			int r = st + (h >>> (base & 31));

			// The shift is arithmetic, so a negative h stays negative and passes the < 3 test.
			if((h >> (base & 31)) < 3) {
				int t = k ^ k - base;
				k = t - (r + t) * 387;
			} else {
				h -= h >>> (k & 31);
			}

			st = r + ((k | k) ^ k & 0x38);

			// The suffix is the unsigned hex of (rotateLeft(h, 30) + k) ^ st, which is 1 to 8
			// lowercase digits.
			String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(h, 30) + k ^ st);

			res.put(newKey, String.valueOf(e.getValue()));
		}

		return res;
	}

}
