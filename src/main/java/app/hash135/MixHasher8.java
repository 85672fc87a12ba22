/*
 * Deterministic 32-bit mixing routines keyed by the seed field turn ints, strings, arrays, bytes,
 * doubles and maps into hashes, bucket tables, keyed counts, printable codes, sorted mixed values
 * and packed longs. Each method copies seed and fixed constants into local accumulators a, b and
 * c, folds its input through them one element at a time, and derives its output from the running
 * or final state. No method writes seed or any other field, so calls need no order and repeat with
 * equal results while seed is unchanged, except that mixWithCodec also depends on MixHasher.
 * Inputs are capped at 64 characters, 32 elements, 16 rows and columns or 64 series items, and
 * null strings and arrays are treated as empty.
 */
package app.hash135;

import app.hash70.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixHasher8 {

	/**
	 * Read by the methods below and written by none of them, so changing it changes every later
	 * result; with the default value, seed & 31 is 10, the shift or rotate distance used in many
	 * places.
	 */
	public int seed = 178250;
	public final long baseKey;

	public MixHasher8() {
		baseKey = 338596360L;
	}

	/**
	 * Mixes one int in a single pass with no loop: values derived from x and seed go through a
	 * seed-chosen switch and a sign-sensitive comparison, and the last line combines rotated f, b
	 * and a.
	 */
	public int mixInt(int x) {
		int a = x ^ this.seed;
		int b = Integer.bitCount(a) ^ 0x142e94b3;
		// b - (b - seed) cancels under wrapping int arithmetic, so c equals seed and the switch
		// selects on seed * seed & 3: an even seed such as 178250 gives a multiple of 4 and case
		// 0, while an odd seed gives 1 mod 4 and case 1.
		int c = b - (b - this.seed);
		int d = 338597043 - (((a | this.seed) ^ (a & 0x0038d)) + (a * 338597043));
		int f = d + ((a | d) ^ (a & 0x00224));
		switch (c * this.seed & 0x03) {
		case 0:
			a = Integer.bitCount(a) ^ f;
			break;
		case 1:
			a -= (c + x) * 959 - ((f | f) ^ (f & 0x00318));
			break;
		case 2:
			f ^= this.seed * a;
			break;
		default:
			a -= (f << (a & 0x1f));
			break;
		}
		// The subtraction can wrap for large x, which flips the branch; for x = 0 the first branch
		// runs exactly when f is non-negative.
		if ((f - x) >= x) {
			int g = f ^ this.seed;
			f = g - ((c + g) * 703 - (c ^ x));
		} else {
			// b - b is zero, so a is XORed with itself rotated by its own low five bits.
			a ^= (b - b) ^ Integer.rotateLeft(a, a & 0x000001f);
		}
		f += (((c | x) ^ (c & 0x00245)) + ((a | x) ^ (a & 0x00065)));
		b = (c - this.seed) + Integer.rotateRight(f, a & 0x00000001f);
		// Subtraction binds tighter than XOR, so this is (rotateLeft(f, 24) - b) ^ a.
		return (Integer.rotateLeft(f, 24) - b) ^ a;
	}

	/**
	 * Spreads up to the first 64 characters over 16 counters; a null or empty string gives sixteen
	 * zeros.
	 */
	public int[] hashToBuckets(String s) {
		int a = Integer.reverse(this.seed) ^ 0x142e9240;
		int b = 338596416;
		int c = this.seed;
		if (s == null) {
			s = "";
		}
		int n = Math.min(s.length(), 64);
		int buckets = 16;
		int[] out = new int[buckets];

		for (int i = 0; i < n; i++) {
			char ch = s.charAt(i);
			int d = c - c;
			for (int k = 0; k < 2; k++)
				b += d;
			int e = ((a | b) ^ (b & 0x0049)) + (c + c);
			a = b >>> (this.seed & 0x000001f);
			c = (e >> (e & 0x000001f)) + (a >> (ch & 0x000001f));
			// Addition binds tighter than ^, giving (rotateLeft(b, 28) + a) ^ c; clearing the sign
			// bit keeps % 16 in 0..15 instead of a negative index.
			int idx = ((Integer.rotateLeft(b, 28) + a ^ c) & 0x7fff_ffff) % buckets;
			// Each character adds 1 to 4, so the counters sum to between n and 4n; for "ab" the
			// total is 2 to 8.
			out[idx] += 1 + (a & 3);
		}
		return out;
	}

	/**
	 * Counts up to 32 tokens under keys made of the trimmed token plus a hex tag from 0 to 1f, so
	 * one token text can be counted under several keys. A null entry hashes as 0 and contributes
	 * an empty prefix, and the LinkedHashMap keeps keys in first-seen order.
	 */
	public Map<String, Integer> countTokens(String[] tokens) {
		int a = Integer.bitCount(this.seed) ^ 0x142e9297;
		int b = 338596503;
		int c = this.seed;
		int n = tokens == null ? 0 : Math.min(tokens.length, 32);

		Map<String, Integer> m = new LinkedHashMap<>();
		for (int i = 0; i < n; i++) {
			String tok = tokens[i];
			int h = (tok == null) ? 0 : tok.hashCode();
			int d = c + (b - b);
			// d equals c, and d ^ (a ^ d) cancels the two d terms, so c simply takes the value of
			// a.
			c = d ^ (a ^ d);
			d = b - Integer.rotateLeft(a, b & 0x00001f);
			// Runs twice, with k = 2 then k = 1, feeding the previous d back in each time.
			for (int k = 2; k > 0; k--)
				d = a - c - d * a - a * k;
			a ^= ((d | this.seed) ^ (d & 0x00014b)) + (this.seed ^ d);
			b = d ^ Integer.rotateLeft(a, h & 0x00001f);
			String tk = tokens[i];
			// Distinct tokens can share a key: "a" with tag 1f and "a1" with tag f both give
			// "a1f".
			String key = ((tk == null) ? "" : tk.trim()) + Integer.toHexString((c ^ (Integer.rotateLeft(b, 9) - a)) & 0x001f);
			Integer prev = m.get(key);
			// The first sighting stores 1; each later one adds 1.
			m.put(key, (prev == null) ? 1 : (prev + 1));
		}
		return m;
	}

	/**
	 * Hashes up to 64 characters with n folded into seed; a null s skips the loop and returns a
	 * value made only from n and seed.
	 */
	public int mixString(String s, int n) {
		n ^= this.seed;
		int a = Integer.reverse(n) ^ 0x142e923a;
		int b = 338596410;
		int ln = (s == null) ? 0 : Math.min(s.length(), 64);

		for (int i = 0; i < ln; i++) {
			char ch = s.charAt(i);
			int[] t = new int[3];
			// Parsed as b -= a ^ b ^ (n * seed), since * binds tighter than ^.
			b -= (a ^ b ^ n * this.seed);
			t[0] = n << (this.seed & 0x1f);
			t[1] = b - this.seed;
			t[2] = (Integer.highestOneBit((int) ch)) ^ n;
			for (int k = 0; k < 3; k++)
				b ^= t[k] * a;
			n ^= (b + ch);
			// Equals n * -269 in wrapping arithmetic, because n - 2n * 135 = n * (1 - 270).
			n = n - (n + n) * 135;
			// k-- > 0 runs the body twice, for k = 1 and k = 0.
			for (int k = 2; k-- > 0;) {
				a ^= Integer.rotateLeft(a, a & 0x000001f) + Integer.rotateLeft(a, this.seed & 0x000001f) ^ Integer.rotateLeft(b, n & 0x000001f);
			}
			a += (Integer.highestOneBit((int) ch)) ^ b;
		}
		// Evaluates as (rotateLeft(b, 17) + a) ^ n.
		return Integer.rotateLeft(b, 17) + a ^ n;
	}

	/**
	 * Scans up to 32 elements and returns the index of the last one whose mixed value equals
	 * target, or -1 when none does or arr is null or empty. The mix of each element depends on all
	 * earlier ones, so equal values at different positions need not both match.
	 */
	public int findIndex(int[] arr, int target) {
		int c = this.seed ^ target;
		int a = Integer.reverse(c) ^ 0x142e9334;
		int b = 338596660;
		int n = (arr == null) ? 0 : Math.min(arr.length, 32);
		int idx = -1;

		for (int i = 0; i < n; i++) {
			int v = arr[i];
			if (Integer.rotateRight(b, a & 0x000001f) <= b) {
				Integer.rotateLeft(a, c & 0x000001f);
			}
			int q = (b + v) * 203;
			int r = q >>> (b & 0x000001f);
			// c and a are rebuilt from b and the current element here, so b is the only value
			// carrying history from one element to the next.
			c = (q + r) * 39 ^ (b + q) * 973;
			a = (c >> (r & 0x000001f)) + ((c | c) ^ (c & 0x00038d));
			Integer.reverse(b);
			int x = v | a;
			for (int k = 2; k-- > 0;)
				b += (c | a) ^ (c & 0x0075);
			b ^= x ^ (a & 0x002e5) ^ (a >>> (c & 0x000001f));
			int t = Integer.rotateLeft(b, 16) - a;
			int mixed = t ^ c;
			// A later match overwrites an earlier one, so matches at 2 and 5 return 5.
			if (mixed == target)
				idx = i;
		}
		return idx;
	}

	/**
	 * Emits one character per input character, walking the first 64 characters from last to first,
	 * so "abc" is processed as c, b, a.
	 */
	public String scrambleText(String s) {
		int a = Integer.reverse(this.seed) ^ 0x142e9506;
		int b = 338597126;
		int c = this.seed;
		if (s == null) {
			s = "";
		}
		int n = Math.min(s.length(), 64);
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < n; i++) {
			char ch = s.charAt(n - 1 - i);
			a ^= Integer.rotateLeft(c, ch & 0x00000001f);
			a ^= (Integer.rotateRight(b, a & 0x00001f) ^ (b + c) * 909);
			a = a + Integer.rotateLeft(b, c & 0x000001f) ^ Integer.rotateLeft(b, this.seed & 0x00001f);
			// ch is never negative, so any negative mixed value takes this branch.
			if (((a | b) ^ (a & 0x00036d)) <= ch) {
				b += a - ch;
				a = a - (c + c - Integer.rotateLeft(a, c & 0x000001f));
			} else {
				a ^= c + a;
			}
			// Six bits plus 32 keep each output character between space (32) and underscore (95).
			int out = ((Integer.rotateLeft(b, 2) ^ c ^ a) & 0x003f) + 32;
			sb.append((char) out);
		}
		return sb.toString();
	}

	/**
	 * Reverses the first 64 characters and cuts them into consecutive chunks, closing one whenever
	 * bit 2 of the mix is clear; joining the list gives the reversed prefix, so "abcd" yields
	 * pieces of "dcba". Null or empty input returns an empty list.
	 */
	public List<String> splitChunks(String s) {
		int a = Integer.bitCount(this.seed) ^ 0x142e95da;
		int b = 338597338;
		int c = this.seed;
		if (s == null) {
			s = "";
		}
		int n = Math.min(s.length(), 64);
		List<String> out = new ArrayList<>();
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < n; i++) {
			char ch = s.charAt(n - 1 - i);
			b -= (b + c) * 27 - ((c + ch) * 207);
			for (int k = 2; k-- > 0;) {
				// For k = 0 the test always holds; for k = 1 it fails only when c is
				// Integer.MIN_VALUE and c - 1 wraps upward.
				if ((c - k) <= c) {
					b = (b ^ ch) + ((a + c) * 547);
				} else {
					b -= (b + c) * 631;
				}
			}
			// b is overwritten by c rotated, so the work above on b only sets the rotation
			// distance.
			b = Integer.rotateLeft(c, b & 0x000001f);
			c = c + this.seed + c;
			sb = sb.append(ch);
			if (((Integer.rotateLeft(b, 1) ^ c ^ a) & 4) == 0) {
				out.add(sb.toString());
				sb = new StringBuilder();
			}
		}
		// Characters after the last cut form a final chunk so none are dropped.
		if (sb.length() > 0) {
			out.add(sb.toString());
		}
		return out;
	}

	/**
	 * Returns mixed values, not the inputs: each of the first 32 elements is folded into running
	 * state to give out[i], then insertion sort orders out ascending, or descending when desc is
	 * true.
	 */
	public int[] sortInts(int[] arr, boolean desc) {
		int a = Integer.reverse(this.seed) ^ 0x142e953f;
		int b = 338597183;
		int c = this.seed;
		int n = (arr == null) ? 0 : Math.min(arr.length, 32);
		int[] out = new int[n];

		for (int i = 0; i < n; i++) {
			int v = arr[i];
			// Three passes each subtract 2b, so a drops by 6b in all.
			for (int k = 0; k < 3; k++)
				a -= b + b;
			int d = a + c;
			c ^= d - ((c | this.seed) ^ (c & 0x00173));
			// Parsed as d ^ ((v + c) ^ (seed + a)); this is where the element enters the state.
			int e = d ^ (v + c ^ this.seed + a);
			b = e - ((e >> (a & 0x0000001f)) - a * e);
			for (int k = 4; k > 0; k--) {
				if (((a | k) ^ (a & 0x00112)) <= b) {
					c += (c >> (c & 0x0000001f)) ^ (b >> (b & 0x0000001f));
				} else {
					a = c - a - (c ^ b);
				}
			}
			out[i] = Integer.rotateLeft(b, 23) - a ^ c;
		}

		for (int i = 1; i < n; i++) {
			int key = out[i];
			int j = i - 1;
			// Strict comparisons stop at equal keys, so equal values keep their order; mixed
			// values 3, 1, 2 become 1, 2, 3 ascending or 3, 2, 1 descending.
			while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
				out[j + 1] = out[j];
				j--;
			}
			out[j + 1] = key;
		}
		return out;
	}

	/**
	 * Cuts the reversed first 64 characters into pieces wherever the low two bits of the mix are
	 * zero, returning the pieces as an array in cut order.
	 */
	public String[] splitWords(String s) {
		int a = 0x142e9254 ^ Integer.reverseBytes(this.seed);
		int c = this.seed;
		if (s == null) {
			s = "";
		}
		int n = Math.min(s.length(), 64);
		List<String> out = new ArrayList<>();
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < n; i++) {
			char ch = s.charAt(n - 1 - i);
			// (c | c) is c, and c ^ (c & 0x29e) clears exactly the bits of 0x29e, so b is c &
			// ~0x29e.
			int b = (c | c) ^ (c & 0x0029e);
			int sh = a & 0x1f;
			int d = c - (c >> sh);
			for (int k = 0; k < 2; k++) {
				if (Integer.rotateLeft(a, sh) != d) {
					b -= ((a | d) ^ (a & 0x002e4)) - (d >>> (b & 0x0000001f));
				} else {
					d += b * b + ((b + a) * 553);
				}
			}
			c = d - ((Integer.bitCount(d) ^ b) + Integer.rotateRight(d, ch & 0x0001f));
			Integer.rotateLeft(a, this.seed & 0x0001f);
			for (int k = 0; k < 3; k++) {
				b -= (c + a) * 5 - (a - b);
			}
			int e = Integer.reverseBytes(b) ^ a;
			sb = sb.append(ch);
			if (((Integer.rotateLeft(e, 19) + a ^ c) & 3) == 0) {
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
	 * Mixes a and b with seed into p, r and c, then XORs that mix onto the greatest common divisor
	 * of two positive longs built from a and b.
	 */
	public long mixPair(int a, int b) {
		int[] ok = new int[2];
		int d = a ^ b ^ this.seed;
		int rev = Integer.reverse(d);
		int f = 338596888;
		int c = rev ^ 0x142e9418;
		int x = (d >> (d & 0x1f)) ^ rev;
		int y = c | c;
		// y equals c, so ok[0] is c with the bits of 0x15 cleared.
		ok[0] = (c & 0x15) ^ y;
		ok[1] = c ^ a;
		for (int i = 0; i < ok.length; i++) {
			f -= f * ok[i] + ok[i] * c;
		}
		int p = f ^ (f + f) * 223 + ((x | c) ^ (c & 0x000000cb));
		int q = (p + a) * 691;
		for (int i = 2; i-- > 0;) {
			q = (q ^ (Integer.rotateRight(c, this.seed & 0x1f) ^ (p * this.seed)))
					- (Integer.rotateLeft(p, this.seed & 0x1f) ^ ((c & 0x000001ed) ^ y));
		}
		int r = Integer.rotateRight(q, p & 0x0000001f) ^ ((this.seed | c) ^ (c & 0x000000c9)) ^ q;
		// Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
		// adding 0..255 plus 1 makes m1 and m2 at least 1, so the remainder loop never divides by
		// zero.
		long m1 = (Math.abs((long) a)) + ((r & 0xff)) + 1;
		long m2 = (Math.abs((long) b)) + ((p & 0xff)) + 1;
		// Euclid's algorithm: 12 and 18 step through (18, 12), (12, 6) and (6, 0), leaving 6 in
		// m1.
		while (m2 != 0) {
			long t = m1 % m2;
			m1 = m2;
			m2 = t;
		}
		// The int on the right is sign-extended to long, so a negative mix sets all upper 32 bits
		// of the result.
		return m1 ^ (Integer.rotateLeft(p, 27) ^ r ^ c);
	}

	/**
	 * Puts up to 32 elements into buckets 0 to 3 chosen by the mix, storing v ^ a instead of v;
	 * buckets are created on first use and keep that order in the map.
	 */
	public Map<Integer, List<Integer>> bucketInts(int[] arr) {
		int a = Integer.bitCount(this.seed) ^ 0x142e95de;
		int b = 338597342;
		int c = this.seed;
		int n = (arr == null) ? 0 : Math.min(arr.length, 32);
		Map<Integer, List<Integer>> out = new LinkedHashMap<>();

		for (int i = 0; i < n; i++) {
			int v = arr[i];
			// The three steps are fixed from the state before the loop, then folded into b one
			// after another.
			int[] steps = { b + b, (a + c) * 31, c * v };
			for (int s : steps) {
				b += Integer.rotateRight(b, s & 0x1f) ^ (b - s);
			}
			// Simplifies to (a * a - c) * c in wrapping arithmetic.
			a = (b - (b + c - a * a)) * c;
			b = c + a;
			int bucket = (Integer.rotateLeft(b, 4) ^ c ^ a) & 0x7fff_ffff;
			bucket %= 4;
			List<Integer> lst = out.get(bucket);
			if (lst == null) {
				lst = new ArrayList<>();
				out.put(bucket, lst);
			}
			lst.add(v ^ a);
		}
		return out;
	}

	/**
	 * Like mixPair, a mix of a, b and seed is XORed onto the GCD of two longs that are each at
	 * least 1, built from a, b and the low bytes of x and f.
	 */
	public long mixLong(int a, int b) {
		int d = a ^ b ^ this.seed;
		int c = Integer.bitCount(d) ^ 0x142e9322;
		int f = 338596642;
		int x = d - (this.seed ^ c);
		int[] eqs = { f - x, Integer.rotateRight(f, c & 0x1f), (f >>> (x & 0x0000001f)) };
		for (int e : eqs) {
			f ^= (e + f) * 901;
		}
		x -= (Integer.rotateLeft(f, x & 0x0000001f) + (c + c));
		int y;
		// f * c can wrap, so the branch follows the wrapped product.
		if (f * c <= 2) {
			int e = x ^ a;
			y = c + (f - c + e);
			f += e;
		} else {
			// Parsed as c ^ ((x ^ f) + (lowestOneBit(seed) ^ f)); lowestOneBit of the default seed
			// is 2.
			y = c ^ (x ^ f) + (Integer.lowestOneBit(this.seed) ^ f);
		}
		int z = y ^ (y + a) * 27;
		long m1 = (Math.abs((long) a)) + ((x & 0xff)) + 1;
		long m2 = (Math.abs((long) b)) + ((f & 0xff)) + 1;
		while (m2 != 0) {
			long t = m1 % m2;
			m1 = m2;
			m2 = t;
		}
		return m1 ^ (x ^ Integer.rotateLeft(f, 13) ^ z);
	}

	/**
	 * Keyed counting as in countTokens, with a different mixer choosing the hex tag after each
	 * trimmed token.
	 */
	public Map<String, Integer> countHexKeys(String[] tokens) {
		int a = Integer.reverse(this.seed) ^ 0x142e93fa;
		int b = 338596858;
		int c = this.seed;
		int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);

		Map<String, Integer> m = new LinkedHashMap<>();
		for (int i = 0; i < n; i++) {
			String tok = tokens[i];
			int h = (tok == null) ? 0 : tok.hashCode();
			int d = b ^ (((b | a) ^ (b & 0x000001f0))) - (c - h);
			int e = c + (Integer.lowestOneBit(d) ^ a ^ Integer.rotateLeft(a, h & 0x00001f));
			b = (d + e) * 77 ^ (Integer.lowestOneBit(this.seed) ^ d);
			// e ^ e is 0 and b gets e + h on every pass, so the loop leaves b = e + h and adds 4 *
			// (e - seed) to a.
			for (int k = 0; k < 4; k++) {
				b = e + h;
				a += (e ^ e) + (e - this.seed);
			}
			c = e + (a >>> (a & 0x000001f));
			String tk = tokens[i];
			String key = ((tk == null) ? "" : tk.trim()) + Integer.toHexString((Integer.rotateLeft(b, 5) ^ c ^ a) & 0x001f);
			Integer prev = m.get(key);
			m.put(key, (prev == null) ? 1 : (prev + 1));
		}
		return m;
	}

	/**
	 * Maps the first 64 characters, read last to first, to printable characters 32 to 95, one per
	 * input character.
	 */
	public String encodeText(String s) {
		int a = Integer.bitCount(this.seed) ^ 0x142e95aa;
		int b = 338597290;
		int c = this.seed;
		if (s == null) {
			s = "";
		}
		int n = Math.min(s.length(), 64);
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < n; i++) {
			char ch = s.charAt(n - 1 - i);
			if (Integer.rotateLeft(a, c & 0x00001f) <= b) {
				c = a - c + (c + a) * 973;
				// c ^ c is 0, so a becomes -(a + ch) * 441 using the old a.
				a = (c ^ c) - ((a + ch) * 441);
			} else {
				b -= (a - b);
			}
			int sh = a & 0x1f;
			int d = b - (Integer.rotateRight(c, sh) + ((a + ch) * 663));
			Integer.reverseBytes(ch);
			Integer.rotateRight(a, ch & 0x1f);
			for (int k = 0; k < 2; k++) {
				c ^= Integer.rotateRight(d, sh) ^ (d >>> (this.seed & 0x1f));
			}
			b = d - (c - ch);
			int e = c + ((a | b) ^ (a & 0x000000fa));
			c = e - ((a | e) ^ (a & 0x000001b4));
			// Parsed as ((rotateLeft(b, 16) + a) ^ c) & 0x3f, then raised by 32.
			int out = ((Integer.rotateLeft(b, 16) + a ^ c) & 0x003f) + 32;
			sb.append((char) out);
		}
		return sb.toString();
	}

	/**
	 * Keyed counting as in countTokens; a switch on a doubled and scaled a picks how c, a or d
	 * moves for each token.
	 */
	public Map<String, Integer> countKeys(String[] tokens) {
		int a = Integer.reverseBytes(this.seed) ^ 0x142e923a;
		int b = 338596410;
		int c = this.seed;
		int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);

		Map<String, Integer> m = new LinkedHashMap<>();
		for (int i = 0; i < n; i++) {
			String tok = tokens[i];
			int h = (tok == null) ? 0 : tok.hashCode();
			int d = b ^ (Integer.reverseBytes(this.seed) ^ c) - Integer.rotateLeft(c, b & 0x1f);
			switch (((a + a) * 277) & 3) {
			case 0:
				c -= (this.seed + c) * 759;
				break;
			case 1:
				c += (d << (h & 0x000001f));
				break;
			case 2:
				a -= c + d ^ (a ^ c);
				break;
			default:
				d = d ^ (c * c);
				break;
			}
			d = d + ((d - c) + (d >>> (d & 0x1f)));
			// Two passes, each recomputing e and f from the updated a and the token hash h.
			for (int k = 2; k-- > 0;) {
				int e = a - (a - h ^ a * d);
				int f = e + d;
				a = e ^ (f ^ f * 287);
			}
			a -= (d + c);
			// Parsed as d ^ (h + c + rotateLeft(a, a & 31)).
			b = d ^ h + c + Integer.rotateLeft(a, a & 0x1f);
			String tk = tokens[i];
			String key = ((tk == null) ? "" : tk.trim()) + Integer.toHexString(0x001f & (Integer.rotateLeft(b, 31) ^ c ^ a));
			Integer prev = m.get(key);
			m.put(key, (prev == null) ? 1 : (prev + 1));
		}
		return m;
	}

	/**
	 * Buckets up to 32 elements into keys 0 to 3 walking from last to first, so each list holds
	 * its values, stored as v ^ a, in reverse input order; the TreeMap returns buckets in
	 * ascending key order.
	 */
	public Map<Integer, List<Integer>> bucketSorted(int[] arr) {
		int a = Integer.reverse(this.seed) ^ 0x142e9261;
		int b = 338596449;
		int c = this.seed;
		int n = (arr == null) ? 0 : Math.min(arr.length, 32);
		Map<Integer, List<Integer>> out = new TreeMap<>();

		for (int i = 0; i < n; i++) {
			int v = arr[n - 1 - i];
			int d = c + (Integer.bitCount(b) ^ c);
			int e = a - (b >> (a & 0x0000001f));
			c = d + (((e & 0x000000c2) ^ (e | e)) + ((b | this.seed) ^ (b & 0x000001fe)));
			a = b + c;
			b ^= (b | b) ^ (b & 0x00000320) ^ (c >> (b & 0x000001f));
			// (a + b) * 881 can wrap, so the branch follows the wrapped product.
			if ((a + b) * 881 < c) {
				c = (c - (Integer.reverseBytes(this.seed) ^ c ^ (c - b)));
				c = c + (c ^ v);
			} else {
				a -= (c * b);
			}
			for (int k = 2; k-- > 0;) {
				c = ((a + b) * 497) + ((b | a) ^ (b & 0x000000e7)) - (b - this.seed);
			}
			int bucket = (Integer.rotateLeft(b, 29) + a ^ c) & 0x7fff_ffff;
			bucket %= 4;
			List<Integer> lst = out.get(bucket);
			if (lst == null) {
				lst = new ArrayList<>();
				out.put(bucket, lst);
			}
			lst.add(v ^ a);
		}
		return out;
	}

	/**
	 * Produces min(64, max(0, n)) longs, so a negative n gives an empty list; j counts down from m
	 * - 1 to 0 and enters the mix as a shift and an added term.
	 */
	public List<Long> longSeries(int n) {
		int a = this.seed ^ n;
		int b = Integer.reverseBytes(a) ^ 0x142e9357;
		int c = 338596695;
		List<Long> out = new ArrayList<>();
		int m = Math.min(64, Math.max(0, n));

		for (int i = 0; i < m; i++) {
			int j = m - 1 - i;
			switch ((a - a) & 3) {
			case 0:
				b ^= (c + b) - ((c | a) ^ (c & 0x0000029e));
				break;
			case 1:
				a += b + a;
				break;
			case 2:
				b -= (a + j) * 665;
				break;
			case 3:
				c = (a + a) * 529;
				break;
			default:
				a = (a + b) * 71;
				a += c - this.seed;
				break;
			}
			int d = a ^ (b << (j & 0x1f));
			int e = d - d * b;
			c -= Integer.rotateRight(b, b & 0x1f) + Integer.rotateRight(c, c & 0x1f);
			for (int k = 2; k-- > 0;) {
				if (this.seed * b > c) {
					c -= (b | c) ^ (b & 0x2d6);
				} else {
					b ^= (c << (c & 0x1f));
				}
			}
			int f = ((c | c) ^ (c & 0x000002f5)) - ((e & 0x0000010d) ^ (this.seed | e));
			a = f - ((f + c) * 773 - ((j | c) ^ (c & 0x0000017f)));
			// The cast binds before the shift and the shift before ^, so the mixed int fills the
			// upper 32 bits and c, zero-extended by the mask, fills the lower 32.
			out.add((long) (Integer.rotateLeft(c, 14) ^ a ^ b) << 32 ^ (c & 0xffffffffL));
		}
		return out;
	}

	/**
	 * Folds up to 16 rows of up to 16 values into a long, reading each row from last column to
	 * first; null rows are skipped and a null matrix returns the mix of the starting state.
	 */
	public long hashMatrix(int[][] matrix) {
		int a = Integer.reverse(this.seed) ^ 0x142e95d3;
		int b = 338597331;
		int c = this.seed;
		int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);

		for (int i = 0; i < rows; i++) {
			if (matrix[i] == null)
				continue;
			int cols = Math.min(matrix[i].length, 16);
			for (int j = 0; j < cols; j++) {
				int k = matrix[i][cols - 1 - j];
				c += (this.seed + a) * 503 - Integer.rotateLeft(c, b & 0x1f);
				// Any negative value of reverse(c) ^ c also takes this branch; otherwise an
				// element enters only through its lowest set bit, so 12 and 4 act alike.
				if ((Integer.reverse(c) ^ c) < 4)
					a += this.seed * c;
				else
					c ^= Integer.lowestOneBit(k);
				b = Integer.rotateRight(a, this.seed & 0x1f)
						^ (((a | this.seed) ^ (a & 0x000003be)) + (c - this.seed) ^ ((a | this.seed) ^ (a & 0x000000ba)));
			}
		}
		// Upper 32 bits hold (rotateLeft(b, 10) + a) ^ c and lower 32 bits hold b without sign
		// extension.
		return (((long) (Integer.rotateLeft(b, 10) + a ^ c) << 32) ^ (b & 0xffffffffL));
	}

	/**
	 * Like sortInts, returns mixed values derived from the first 32 elements, here ordered by
	 * selection sort, descending when desc is true.
	 */
	public int[] selectionSort(int[] arr, boolean desc) {
		int a = Integer.reverse(this.seed) ^ 0x142e9240;
		int b = 338596416;
		int c = this.seed;
		int n = (arr == null) ? 0 : Math.min(arr.length, 32);
		int[] out = new int[n];

		for (int i = 0; i < n; i++) {
			int v = arr[i];
			int t = (Integer.bitCount(c)) ^ a;
			int d;
			// The element takes the first branch unless it equals t from the running state; in the
			// else branch v does not enter d.
			if (t != v) {
				int r = Integer.rotateRight(a, c & 0x1f);
				d = r ^ (c - v ^ (Integer.bitCount(r) ^ c));
			} else {
				d = a - b - (Integer.lowestOneBit(c) ^ c);
			}
			int e = d - (Integer.rotateRight(a, a & 0x1f) - (c - c)) ^ ((this.seed | c) ^ (c & 0x00000304));
			b = e + Integer.rotateLeft(a, e & 0x1f);
			out[i] = Integer.rotateLeft(b, 23) ^ c ^ a;
		}
		for (int i = 0; i < n; i++) {
			// Each pass swaps the smallest, or largest, remaining value into place; when best is i
			// the swap changes nothing, and equal values may change relative order.
			int best = i;
			for (int j = i + 1; j < n; j++)
				if (desc ? (out[j] > out[best]) : (out[j] < out[best]))
					best = j;
			int tmp = out[i];
			out[i] = out[best];
			out[best] = tmp;
		}
		return out;
	}

	public int[] transformInts(int[] arr) {
		int a = Integer.reverseBytes(this.seed) ^ 0x142e9506;
		int b = 338597126;
		int c = this.seed;
		int n = (arr == null) ? 0 : Math.min(arr.length, 32);
		int[] out = new int[n];

		for (int i = 0; i < n; i++) {
			int v = arr[i];
			a += this.seed + c;
			c ^= b ^ b;
			for (int k = 0; k < 2; k++) {
				// >> is an arithmetic shift, so the sign-filled, shifted b is compared with 4.
				if (b >> (c & 0x1f) == 4) {
					a ^= (c << (this.seed & 0x1f)) + (b + c);
				} else {
					a -= (Integer.bitCount(this.seed) ^ c) + (this.seed + b) * 985;
				}
			}
			b = Integer.bitCount(b) ^ c;
			out[i] = Integer.rotateLeft(b, 6) ^ c ^ a;
		}
		return out;
	}

	/**
	 * Returns one byte per input byte for up to 32 bytes, mixed with salt, seed and running state;
	 * null data yields an empty array.
	 */
	public byte[] transformBytes(byte[] data, int salt) {
		int a = salt ^ this.seed;
		Integer.reverse(a);
		int c = this.seed;
		if (data == null) {
			data = new byte[0];
		}
		int n = Math.min(data.length, 32);
		byte[] out = new byte[n];
		int b = 338596739;

		for (int i = 0; i < n; i++) {
			// Bytes are signed, so values enter from -128 to 127 and 0xff acts as -1.
			byte k = data[i];
			int d = ((b | c) ^ (b & 0x0000005d)) - a * k;
			if ((b + d) * 115 != b) {
				a = d ^ k;
				b += Integer.highestOneBit(c) ^ a ^ ((d & 0x000003af) ^ (d | k));
			} else {
				a = Integer.reverseBytes(c) ^ d;
			}
			int e = a >>> (a & 0x000001f);
			b ^= b * k;
			int f = e;
			for (int j = 0; j < 3; j++) {
				b -= e;
				f ^= a * f;
			}
			// The cast keeps only the low 8 bits of the mixed int.
			out[i] = (byte) ((k + b) * 229 + (f + b) * 205 ^ (Integer.rotateLeft(b, 24) ^ a));
		}
		return out;
	}

	/**
	 * Scales each of the first 32 doubles by a factor of 1 to 128 divided by |a| + 1, where a
	 * comes from the running state.
	 */
	public double[] scaleDoubles(double[] xs) {
		int a = Integer.reverse(this.seed) ^ 0x142e939b;
		int b = 338596763;
		int c = this.seed;
		int n = (xs == null) ? 0 : Math.min(xs.length, 32);
		double[] out = new double[n];

		for (int i = 0; i < n; i++) {
			double d = xs[i];
			// The int cast keeps the low 32 bits of the IEEE 754 pattern, which are zero for round
			// values such as 2.0.
			int u = (int) Double.doubleToLongBits(d);

			for (int k = 4; k > 0; k--) {
				b ^= (b >>> (c & 0x000001f)) + (Integer.reverse(this.seed) ^ c);
				// reverseBytes moves k into the top byte, so for k = 1 to 4 it equals k << 24.
				a ^= (b << (k & 0x000001f)) ^ (Integer.reverseBytes(k) ^ b);
			}

			int e = b ^ ((b | this.seed) ^ (b & 0x00000030) ^ (c + c) * 107);
			b = e - (e - this.seed) + this.seed * a + ((Integer.reverse(a) ^ c) + (u ^ a));
			// The mask gives 0..127 and the divisor is at least 1, so the sign of d is kept; 2.0
			// with a mask result of 7 and a = 3 gives 2.0 * 8 / 4 = 4.0, and NaN stays NaN.
			out[i] = d * (((Integer.rotateLeft(b, 6) - a ^ c) & 127) + 1.0) / (Math.abs((double) a) + 1.0);
		}
		return out;
	}

	/**
	 * Maps the first 64 characters, in order, to printable characters 32 to 95.
	 */
	public String encodeChars(String s) {
		int a = Integer.reverseBytes(this.seed) ^ 0x142e938f;
		int b = 338596751;
		int c = this.seed;
		if (s == null) {
			s = "";
		}
		int n = Math.min(s.length(), 64);
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < n; i++) {
			char ch = s.charAt(i);
			int d = a + Integer.rotateLeft(c, this.seed & 0x00001f);

			b = b - (c ^ d) - (c + c);
			for (int k = 2; k > 0; k--) {
				b ^= d ^ d;
				// After both passes d holds the k = 1 value, (c | 1) ^ (c & 0x1e7).
				d = (c | k) ^ (c & 0x000001e7);
			}
			// b ^ b is 0, so a becomes d + ch; this is the only place the character enters the
			// state.
			a = d - (b ^ b) + ch;
			int out = ((Integer.rotateLeft(b, 4) - a ^ c) & 0x003f) + 32;
			sb.append((char) out);
		}
		return sb.toString();
	}

	/**
	 * Length follows longSeries: min(64, max(0, n)) entries, with j counting down to 0.
	 */
	public List<Long> hashSequence(int n) {
		int a = this.seed ^ n;
		int b = Integer.reverse(a) ^ 0x142e9425;
		int c = 338596901;
		List<Long> out = new ArrayList<>();
		int m = Math.min(64, Math.max(0, n));

		for (int i = 0; i < m; i++) {
			int j = m - 1 - i;
			c ^= Integer.rotateLeft(a, j & 0x1f);
			int d = b - (a - b + Integer.rotateLeft(c, b & 0x1f));
			int e = a + (a + a);
			for (int k = 0; k < 2; k++) {
				d = c * j ^ (Integer.lowestOneBit(e) ^ c);
				e ^= c >>> (c & 0x1f);
			}
			b = d + ((c | c) ^ (c & 0x00000135));
			a = e ^ b + c + Integer.rotateRight(c, c & 0x1f);
			// Packs ((rotateLeft(c, 13) - b) ^ a) into the upper 32 bits and c into the lower 32.
			out.add((long) (Integer.rotateLeft(c, 13) - b ^ a) << 32 ^ (c & 0xffffffffL));
		}
		return out;
	}

	/**
	 * a and b are fixed before the loop and never reassigned, so each entry depends only on j, n
	 * and seed.
	 */
	public List<Long> constantSequence(int n) {
		int a = Integer.reverse(this.seed ^ n) ^ 0x142e93af;
		int b = 338596783;
		List<Long> out = new ArrayList<>();
		int m = Math.min(64, Math.max(0, n));

		for (int i = 0; i < m; i++) {
			int j = m - 1 - i;
			Integer.rotateRight(a, 15);
			Integer.rotateRight(a, 15);
			Integer.rotateRight(a, 15);
			int x = (b + j) * 125;
			// When a & 31 is 0 both shifts of x equal x and cancel, leaving rotateLeft(b, 30) ^ a.
			int y = (x >>> (a & 0x1f)) ^ (x << (a & 0x1f)) ^ Integer.rotateLeft(b, 30) ^ a;
			// Upper 32 bits hold y and lower 32 bits hold b, which is the same in every entry.
			out.add(((long) y << 32) ^ (b & 0xffffffffL));
		}
		return out;
	}

	/**
	 * Copies m in its iteration order into a new LinkedHashMap, rewriting each key as p + key + a
	 * hex suffix of up to eight digits; String.valueOf turns null keys and values into "null", a
	 * null m returns an empty map and a null p counts as "".
	 */
	public Map<String, String> prefixKeys(Map<String, String> m, String p) {
		int a = Integer.reverse(this.seed) ^ 0x142e9378;
		int b = 338596728;
		int c = this.seed;
		Map<String, String> out = new LinkedHashMap<>();
		if (m == null)
			return out;
		if (p == null)
			p = "";

		for (Map.Entry<String, String> e : m.entrySet()) {
			String k = String.valueOf(e.getKey());
			int h = k.hashCode();
			int d = a ^ ((this.seed | c) ^ (c & 0x00000253));
			b = Integer.rotateLeft(b, h & 0x1f) + (c + d);

			for (int i = 0; i < 2; i++) {
				// Two passes; c changes only when c rotated right by seed & 31 equals the pass
				// number.
				if (Integer.rotateRight(c, this.seed & 0x1f) == i) {
					c -= c * b - (c + h) * 881;
				} else {
					d += (this.seed + b) * 127;
				}
			}

			a = d ^ (d << (c & 0x1f)) - (c + d) * 89;
			String kk = p + k + Integer.toHexString(Integer.rotateLeft(b, 13) - a ^ c);
			// If two rewritten keys collide, the later value replaces the earlier one at the first
			// key's position.
			out.put(kk, String.valueOf(e.getValue()));
		}
		return out;
	}

	/**
	 * Returns one byte per input byte for up to 32 bytes, mixed with masterKey, seed and state
	 * carried in a and b; null data gives an empty array.
	 */
	public byte[] mixBytes(byte[] data, int masterKey) {
		int a = Integer.reverse(masterKey ^ this.seed) ^ 0x142e947d;
		int b = 338596989;
		if (data == null) {
			data = new byte[0];
		}
		int n = Math.min(data.length, 32);
		byte[] out = new byte[n];

		for (int i = 0; i < n; i++) {
			byte v = data[i];
			int d = v ^ a ^ Integer.rotateRight(b, this.seed & 0x1f);

			int e = a - (d + d);
			for (int t = 2; t-- > 0;) {
				int sq = d * d + (Integer.lowestOneBit(e) ^ d);
				b = sq ^ Integer.rotateRight(sq, this.seed & 0x1f);
			}

			int f;
			if ((Integer.reverse(b) ^ e) <= b) {
				d ^= (this.seed | d) ^ (d & 0x000003b7);
				f = e ^ (b << (e & 0x1f)) - (Integer.reverse(e) ^ d);
			} else {
				// e - (e - e) is just e.
				f = e - (e - e);
			}
			int g = d - (b ^ f);
			a = f - (b + b + (g ^ f));
			// Parsed as g ^ (rotateLeft(b, 14) + a) before the cast keeps the low 8 bits.
			out[i] = (byte) (g ^ Integer.rotateLeft(b, 14) + a);
		}
		return out;
	}

	public int mixWithCodec(int value) {
		// A fresh MixHasher is made on each call, so the result depends on its mixIntOnce as well
		// as on seed.
		int y = new MixHasher().mixIntOnce(value);
		int a = this.seed ^ y;
		int b = Integer.reverseBytes(a) ^ 0x142e94f8;
		int d = b ^ (338597112 << (this.seed & 0x1f)) - (a >> (b & 0x1f));

		int t = Integer.rotateLeft(a, y & 0x1f);
		a -= ((Integer.highestOneBit(d) ^ t) + ((t | t) ^ (t & 0xf4)));

		// Runs once with i = 0, testing whether t shifted arithmetically by d & 31 is at most 0.
		for (int i = 1; i-- > 0;) {
			if (t >> (d & 0x1f) <= i) {
				d += ((t | this.seed) ^ (t & 0x21a)) - (Integer.highestOneBit(this.seed) ^ a);
			} else {
				d ^= (a >> (i & 0x1f)) + (d >> (this.seed & 0x1f));
			}
		}

		// Evaluates as (rotateLeft(t, 19) - d) ^ a.
		return Integer.rotateLeft(t, 19) - d ^ a;
	}

	/**
	 * Maps the first 64 characters, read last to first, to printable characters 32 to 95.
	 */
	public String encodeReverse(String s) {
		int a = Integer.reverseBytes(this.seed) ^ 0x142e933a;
		int b = 338596666;
		int c = this.seed;
		if (s == null) {
			s = "";
		}
		int n = Math.min(s.length(), 64);
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < n; i++) {
			char ch = s.charAt(n - 1 - i);
			for (int k = 3; k-- > 0;) {
				// c - (c + X) is -X, so each pass sets c to -(ch + (lowestOneBit(a) ^ b))
				// regardless of the old c.
				c -= c + ch + (Integer.lowestOneBit(a) ^ b);
				a = a * b ^ ((b | k) ^ (b & 0x00000071));
			}
			b = c * this.seed - (a ^ ch);
			a += a - this.seed - (b - ch);
			for (int k = 0; k < 2; k++) {
				c ^= Integer.rotateRight(b, b & 0x1f) ^ this.seed * a;
				b = (b + c) * 759 ^ c + a;
			}
			// When the low five bits of c are zero, c minus itself shifted by 0 gives 0.
			c -= (c << (c & 0x1f));
			int out = ((Integer.rotateLeft(b, 21) ^ c ^ a) & 0x003f) + 32;
			sb.append((char) out);
		}
		return sb.toString();
	}

	public int mixPair2(int a, int b) {
		int c = a ^ b ^ this.seed;
		int d = Integer.reverseBytes(c) ^ 0x142e9228;
		int e = 338596392;

		switch (((d + this.seed) * 475) & 3) {
		case 0:
			e = 0x142e9228 ^ (Integer.rotateLeft(338596392, this.seed & 0x1f) ^ (d >>> (d & 0x1f)));
			break;
		case 1:
			// 8 & 0x1f is 8, so e is c shifted right by 8 with sign fill.
			e = c >> (8 & 0x1f);
			break;
		case 2:
			d ^= Integer.rotateRight(d, 8) ^ (c + e) * 111;
			break;
		default:
			e = 338596392 + (((this.seed | 0x142e9228) ^ 0x200) - (c + d));
			break;
		}
		int f = d - (((d | d) ^ (d & 0x00000231)) - (e << (a & 0x1f)));
		int g = c ^ ((e | a) ^ (e & 0x00000196)) - (e + e);
		int x = e - (Integer.reverse(this.seed) ^ g);
		int y = x + (g - x + (Integer.highestOneBit(a) ^ f));

		// f and y do not change in the loop, so g drops by 4 * (f - y) in total.
		for (int i = 0; i < 4; i++) {
			g -= f - y;
		}
		return Integer.rotateLeft(y, 12) - f ^ g;
	}

	/**
	 * Keyed counting as in countTokens, but the state that makes the tag advances once per token
	 * without reading it, so the tag depends only on position and seed.
	 */
	public Map<String, Integer> countHashes(String[] tokens) {
		int a = Integer.reverse(this.seed) ^ 0x142e9475;
		int b = 338596981;
		int c = this.seed;
		int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);

		Map<String, Integer> m = new LinkedHashMap<>();
		for (int i = 0; i < n; i++) {
			String tok = tokens[i];
			int h = (tok == null) ? 0 : tok.hashCode();

			for (int k = 0; k < 3; k++) {
				if ((c ^ b) < k) {
					// a ^= a sets a to 0.
					a ^= a;
				} else {
					a ^= (((c | c) ^ (c & 0x129)) - (c - b));
				}
			}

			int[] t = { h * c, b - c };
			for (int k = 0; k < 2; k++) {
				int item = t[k];
			}

			c = (b & 0x00000373) ^ (b | this.seed);
			b = c - a;
			// Parsed as (seed | c) ^ (c & 0x320) ^ (c - c), and c - c is 0.
			a = (this.seed | c) ^ (c & 0x00000320) ^ c - c;

			String tk = tokens[i];
			String key = ((tk == null) ? "" : tk.trim()) + Integer.toHexString((Integer.rotateLeft(b, 15) + a ^ c) & 0x001f);
			Integer prev = m.get(key);
			m.put(key, (prev == null) ? 1 : (prev + 1));
		}
		return m;
	}

	/**
	 * Copies values through String.valueOf and rewrites each key as p + key + a hex suffix driven
	 * by the key's hash, as in prefixKeys.
	 */
	public Map<String, String> prefixValues(Map<String, String> m, String p) {
		int a = Integer.reverse(this.seed) ^ 0x142e925b;
		int b = 338596443;
		int c = this.seed;
		Map<String, String> out = new LinkedHashMap<>();
		if (m == null)
			return out;
		if (p == null)
			p = "";

		for (Map.Entry<String, String> e : m.entrySet()) {
			String k = String.valueOf(e.getKey());
			int h = k.hashCode();

			int d;
			if (a - this.seed != h) {
				d = c - ((this.seed + a) * 737 ^ b >>> (h & 0x1f));
				b += Integer.bitCount(h) ^ d;
			} else {
				d = c - (b + b + b * c);
			}

			// Parsed as d - ((b - seed) ^ (d - d)), which is d - (b - seed).
			c = d - (b - this.seed ^ d - d);
			b -= a - a + ((this.seed | a) ^ (a & 0x0000029c));

			for (int i = 0; i < 3; i++) {
				a += (b << (b & 0x1f)) + (b + a);
				b = Integer.rotateRight(b, c & 0x1f);
			}

			a ^= Integer.rotateLeft(a, a & 0x1f);

			String kk = p + k + Integer.toHexString(Integer.rotateLeft(b, 11) - a ^ c);
			out.put(kk, String.valueOf(e.getValue()));
		}
		return out;
	}

	/**
	 * Hashes up to 64 characters of s, read from last to first, with n folded into seed; null
	 * counts as empty.
	 */
	public int hashWithSeed(String s, int n) {
		int a = n ^ this.seed;
		int b = Integer.reverseBytes(a) ^ 0x142e9229;
		int c = 338596393;
		if (s == null) {
			s = "";
		}
		int ln = Math.min(s.length(), 64);
		for (int i = 0; i < ln; i++) {
			char ch = s.charAt(ln - 1 - i);
			if ((Integer.highestOneBit(c) ^ b) > c) {
				c += ((a | ch) ^ (a & 0x00000041)) - (a + a);
			} else {
				// highestOneBit(1) is 1, so the last term is 1 ^ a.
				a += (this.seed | c) ^ (c & 0x00000345) ^ (Integer.highestOneBit(1) ^ a);
			}
			if (c - c <= ch) {
				b ^= this.seed ^ a;
				a -= ch ^ a ^ (c ^ c);
			} else {
				b -= a + b;
			}
			int d = a - (c * c - (a + c) * 149) - Integer.rotateLeft(c, this.seed & 0x1f);
			a = d - (d >> (c & 0x1f));
		}
		return Integer.rotateLeft(c, 19) ^ a ^ b;
	}

	/**
	 * Output follows the scaleDoubles rule, value times 1 to 128 over |a| + 1, with a different
	 * state update.
	 */
	public double[] scaleDoubles2(double[] xs) {
		int a = Integer.reverse(this.seed) ^ 0x142e928b;
		int b = 338596491;
		int c = this.seed;
		int n = (xs == null) ? 0 : Math.min(xs.length, 32);
		double[] out = new double[n];

		for (int i = 0; i < n; i++) {
			double v = xs[i];
			int u = (int) Double.doubleToLongBits(v);
			b -= a + b;
			// lowestOneBit is 0 when the low 32 pattern bits are all zero, as for 1.0.
			int d = Integer.lowestOneBit(u) ^ a;
			c = c - this.seed + d;
			int e = a - ((a | this.seed) ^ (a & 0x000000e8));
			Integer.highestOneBit(b);

			for (int k = 0; k < 4; k++) {
				b ^= this.seed ^ e;
			}

			a = (e ^ (e ^ c) ^ Integer.reverse(this.seed)) - Integer.rotateLeft(b, b & 0x1f);

			out[i] = v * (((Integer.rotateLeft(b, 3) + a ^ c) & 0x7F) + 1.0)
					/ (Math.abs((double) a) + 1.0);
		}
		return out;
	}

	/**
	 * Scales each of the first 32 values by ((rotateLeft(b, 10) ^ c ^ a) & 0x7f) + 1 over |a| + 1;
	 * results have no fixed range and 0.0 maps to 0.0.
	 */
	public double[] normalizeDoubles(double[] xs) {
		int a = Integer.reverse(this.seed) ^ 0x142e929f;
		int b = 338596511;
		int c = this.seed;
		int n = (xs == null) ? 0 : Math.min(xs.length, 32);
		double[] out = new double[n];

		for (int i = 0; i < n; i++) {
			double v = xs[i];
			int u = (int) Double.doubleToLongBits(v);
			// The value enters only through u & 31, used here as a shift distance.
			c -= a >>> (u & 0x1f);
			a ^= b + c;
			b -= c ^ (a ^ (c - a));
			int[] t = { ((b | b) ^ (b & 0x00000394)), (b - c), ((this.seed | b) ^ (b & 0x000000f7)) };
			for (int k = 0; k < 3; k++)
				c += ((t[k] | b) ^ (b & 0x0000024e));

			out[i] = v * (((Integer.rotateLeft(b, 10) ^ c ^ a) & 0x7f) + 1.0)
					/ (Math.abs((double) a) + 1.0);
		}
		return out;
	}

	public int mixTwo(int a, int b) {
		int d = a ^ b ^ this.seed;
		int c = Integer.reverse(d) ^ 0x142e94a1;
		int f = 338597025;

		// c is reset to 0x142e94a1 ^ i each round, so it ends as 0x142e94a1 ^ 3 whatever the
		// inputs.
		for (int i = 0; i < 4; i++) {
			d ^= (c + c) ^ 0x17c7eede;
			c = 0x142e94a1 ^ i;
		}
		int r = Integer.rotateRight(f, a & 0x1f);
		int e = d - (c - d);

		int[] vals = { this.seed * c, e ^ c, c - r };
		for (int i = 0; i < vals.length; i++)
			e += ((Integer.lowestOneBit(vals[i])) ^ e);

		int g = ((Integer.highestOneBit(r)) ^ e) - (c + this.seed);
		return Integer.rotateLeft(r, 3) + g ^ e;
	}

	public int mixOne(int n) {
		int a = this.seed ^ n;
		int b = Integer.reverseBytes(a) ^ 0x142e922d;
		int c = 338596397;
		// The two a terms cancel, leaving 0x142e922d ^ rotateRight(c, b & 31), so n reaches t only
		// through the rotation distance.
		int t = a ^ (0x142e922d ^ a ^ Integer.rotateRight(c, b & 0x1f));
		int u = b ^ (Integer.lowestOneBit(this.seed) ^ t);
		int mixed = t - ((this.seed + c) ^ Integer.rotateRight(t, 13));

		int w = u - Integer.rotateRight(mixed, n & 0x1f);
		for (int i = 0; i < 3; i++) {
			// mixed ^ (w ^ mixed) is w, so mixed becomes w on the first pass and stays w while c
			// gains w ^ 0, w ^ 1 and w ^ 2.
			mixed ^= (w ^ mixed);
			c += (mixed ^ i);
		}

		return Integer.rotateLeft(c, 5) + w ^ mixed;
	}

	public int mixShift(int n) {
		int a = this.seed ^ n;
		int b = Integer.reverse(a) ^ 0x142e9578;
		int c = 338597240 - n + (Integer.reverseBytes(338597240) ^ a);
		int sh = a & 0x1f;

		// The rotated and original b are compared as signed ints, so the sign bit after rotation
		// largely decides the branch.
		if (Integer.rotateRight(b, sh) > b) {
			a ^= (b >>> sh) ^ (b + a);
			c += (a + c) * 499;
		} else {
			c = (c ^ b);
		}

		int mixed = b - ((n + a) * 19 + (this.seed + b) * 305);

		// Parsed as (rotateLeft(c, 22) + mixed) ^ (a - (c - mixed)).
		return Integer.rotateLeft(c, 22) + mixed ^ a - (c - mixed);
	}

}
