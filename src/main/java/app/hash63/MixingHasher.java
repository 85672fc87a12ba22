/*
 * A set of independent, deterministic mixing routines. They turn ints, strings, byte and int
 * arrays, matrices and string maps into hashes, printable strings, bucket counts, token splits,
 * keyed counts and sorted derived arrays. Every method reads the public mutable field seed and
 * never writes it, so a result depends on seed at the moment of the call, and calls can be made in
 * any order. Each method caps its input (64 chars, 32 elements or 16 by 16 cells) and treats null
 * input as empty. mixWithCounter is the only method that calls into another class, BitHasher.
 */
package app.hash63;

import app.hash12.BitHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixingHasher {
	/**
	 * Public and non-final, so any caller that assigns it changes every later result of every
	 * method. Shift and rotate distances taken from it are masked with & 31 to stay in 0..31.
	 */
	public int seed = 789302;
	public final long salt;

	public MixingHasher() {
		salt = 969387481L;
	}

	// Mixes two ints into a 64-bit hash using bit ops, multiplies and a gcd walk
	public long mixLongs(int a, int b) {
		// parts holds two values, and each one drives one pass of the loop below.
		int[] parts = new int[2];
		int x = a ^ b ^ seed;
		int y = Integer.bitCount(x) ^ 0x39c7ae99;
		// - binds tighter than ^ and & binds tighter than ^, so the term is ((x | constant) ^ (x &
		// 0x33d)) minus the rotated y, and that difference is XORed with the constant.
		int z = 0x39c7ae99 ^ ((x | 0x39c7ae99) ^ x & 0x33d) - Integer.rotateLeft(y, seed & 31);
		int w = z ^ Integer.rotateLeft(x, z & 31);
		int u = (y + a) * 975 - Integer.rotateLeft(x, seed & 31);
		parts[0] = u ^ w;
		parts[1] = w - seed;
		for (int i = 0; i < 2; i = i + 1) {
			// + binds tighter than ^, so parts[i] + x is computed first and is then XORed with w
			// and with its highest set bit.
			w -= Integer.highestOneBit(w) ^ w ^ parts[i] + x;
		}
		// t always equals u and v always equals x, because u ^ u and w ^ w are zero.
		int t = u ^ (u ^ u);
		int v = x + (w ^ w);
		// Widening to long before Math.abs avoids overflow: for a = Integer.MIN_VALUE, abs gives
		// 2147483648. The + (v & 255) + 1 makes both operands at least 1, so the gcd loop never
		// takes % 0 and always ends.
		long a1 = Math.abs((long) a) + (v & 255) + 1L;
		long b1 = Math.abs((long) b) + (w & 255) + 1L;
		// Euclid's algorithm
		while (b1 != 0) {
			// After the loop a1 holds the gcd. For a1 = 12 and b1 = 8 the pairs go 8,4 then 4,0,
			// giving 4.
			long tmp = a1 % b1;
			a1 = b1;
			b1 = tmp;
		}
		// The int mix is sign-extended when XORed with the long gcd, so a negative mix sets all
		// upper 32 bits of the result.
		return a1 ^ (v ^ Integer.rotateLeft(w, 9) ^ t);
	}

	// Scramble a String into printable characters
	public String scrambleString(String input) {
		int x = seed;
		int boob = Integer.bitCount(x) ^ 0x39c7b0ec;
		if (input == null)
			input = "";
		// Only the first 64 chars are used, and the output has exactly that many chars, so an
		// empty or null input gives "".
		int n = Math.min(input.length(), 64);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			boob += (input.charAt(i) ^ 0x39c7b0ec) - ((x | x) ^ x & 0x299);
			// - binds tighter than ^, so this is x ^ (969388268 - seed).
			int secret = x ^ 969388268 - seed;
			for (int k = 0; k < 3; k++) {
				// The comparison is signed: any rotation that comes out negative takes the else
				// branch and rotates secret instead.
				if (Integer.rotateRight(boob, 12) > 11) {
					boob ^= Integer.reverseBytes(969388268) ^ 0x39c7b0ec;
				} else {
					secret = Integer.rotateLeft(secret, seed & 31);
				}
			}
			x = secret ^ Integer.rotateRight(969388268, secret & 31) - (secret + secret) * 431;
			// & 63 keeps 0..63, and + 32 shifts that to char codes 32..95, so every output char is
			// printable, from space up to underscore.
			char c = (char) (((Integer.rotateLeft(969388268, 21) ^ x ^ boob) & 63) + 32);
			sb.append(c);
		}
		return sb.toString();
	}

	// Turn an integer into a list of up to 64 pseudo-random longs
	public List<Long> buildLongList(int count) {
		// The seed and count are combined once here, and that value only sets the starting y.
		int s = Integer.reverseBytes(seed ^ count);
		int x = 969387558;
		int y = s ^ 0x39c7ae26;
		List<Long> out = new ArrayList<Long>();
		// count is clamped into 0..64. A count of -5 gives an empty list and a count of 100 gives
		// 64 values.
		int limit = Math.min(64, Math.max(0, count));
		for (int i = 0; i < limit; i++) {
			Integer.rotateLeft(y, x & 31);
			int z = x + ((x + x) * 151 ^ x - y);
			int q = Integer.rotateRight(y, seed & 31);
			x = z - (Integer.rotateRight(q, i & 31) + (y - z));
			int d;
			// Compares the arithmetic right shift of x with the loop index, so which branch is
			// taken changes from one step to the next.
			if (x >> (seed & 31) != i) {
				x -= x + q + ((y | seed) ^ y & 0x1f8);
				d = (q + seed) * 447 - (y ^ x);
			} else {
				d = (y | i) ^ y & 0x243 ^ y * q;
			}
			y -= d;
			// - binds tighter than &, so the selector is (y - x) & 3, always 0..3.
			switch (y - x & 3) {
			case 0: {
				x = x + q ^ ((x | x) ^ x & 0x12f);
				break;
			}
			case 1:
				Integer.highestOneBit(i);
				break;
			case 2:
				break;
			default:
				y ^= x ^ seed;
				break;
			}
			// The cast widens the whole int expression. Only its low 32 bits survive the << 32 on
			// the next line.
			long toShift = (long) (Integer.rotateRight(y, seed & 31) + x * i ^ Integer.rotateLeft(x, 5) + y);
			// Shift binds tighter than ^, and & binds tighter than ^. The high half is toShift's
			// int value and the low half is x's bits, masked so x's sign does not spill into the
			// high half.
			long value = toShift << 32 ^ x & 0xffffffffL;
			out.add(Long.valueOf(value));
		}
		return out;
	}

	// Fold up to 32 longs, last first, into a 64-bit hash
	public long foldLongs(long[] vals) {
		int a = seed;
		int y = 969388351;
		int x = Integer.reverseBytes(a) ^ 0x39c7b13f;
		// At most 32 values are read, and null gives the fold of the initial state.
		int r = vals == null ? 0 : Math.min(vals.length, 32);

		for (int i = 0; i < r; i++) {
			// Reads the first r entries from last to first. With 40 entries, indices 31 down to 0
			// are used and 32..39 are ignored.
			long val = vals[r - 1 - i];
			// Folds the high half into the low half. For example, 0x0000000100000002 gives 1 ^ 2 =
			// 3.
			int n = (int) (val ^ val >>> 32);
			int tmp = a - (x << (a & 31));
			int sh = n & 31;
			// & binds tighter than ^, so (y & 0x8b) is XORed with (y | tmp) and the rotated tmp.
			// The rotate distance comes from the current value's low five bits.
			x += y & 0x8b ^ (y | tmp) ^ Integer.rotateLeft(tmp, sh);
			int t = tmp ^ x * n;
			y = (n + t) * 751;
			// A signed compare of the popcount XOR t picks between rotating x and rotating y.
			if ((Integer.bitCount(x) ^ t) >= 19) {
				t ^= Integer.rotateRight(t, sh);
				int flip = Integer.reverseBytes(t) ^ t;
				x = x ^ Integer.reverseBytes(y) ^ flip;
			} else {
				y = t ^ y ^ Integer.rotateRight(y, sh) ^ y;
			}
			a = t + (y ^ t);
		}
		// The high 32 bits come from (rotateLeft(y, 21) + x) ^ a and the low 32 bits are y, masked
		// so its sign does not reach the high half.
		return (long) (Integer.rotateLeft(y, 21) + x ^ a) << 32 ^ y & 0xffffffffL;

	}

	// Mix two ints with bit math only
	public int mixIntPair(final int a, final int b) {
		int x = b ^ a ^ seed;
		int y = 969388043;
		// bitCount is in 0..32, so cnt differs from the constant only in its lowest six bits.
		int cnt = Integer.bitCount(x) ^ 0x39c7b00b;
		if (473334 <= cnt) {
			x ^= (cnt >>> (x & 31)) - (969388043 >> (seed & 31));
			y = 969388043 + (x ^ 0x39c7b00b);
		} else {
			cnt = x >> (a & 31);
		}
		int z = y + (cnt + cnt);
		// The unsigned shift makes z >>> (z & 31) non-negative whenever the distance is nonzero.
		int w = x - (z >>> (z & 31));
		int v = cnt + ((Integer.reverse(seed) ^ z) - (z << (w & 31)));
		return Integer.rotateLeft(z, 5) ^ w ^ v;
	}

	// Mixes two ints into a 64-bit hash, finishing with a gcd walk
	public long hashLongPair(int a, int b) {
		int x = a ^ b ^ seed;
		int u = 969388362;
		int y = Integer.bitCount(x) ^ 0x39c7b14a;
		Integer.reverseBytes(a);
		// x and y stay fixed across the four passes, so u is a function of x and y alone.
		for (int i = 0; i < 4; i++) {
			u += x * x + (y ^ u);
		}
		// + binds tighter than ^, so this is x ^ (x + u + rotateLeft(y, seed & 31)).
		int z = x ^ x + u + Integer.rotateLeft(y, seed & 31);
		int w = (z ^ z >>> (seed & 31)) - seed;
		// Both gcd operands are at least 1, as in mixLongs, so the loop below always ends.
		long a1 = Math.abs((long) a) + (w & 255) + 1L;
		long b1 = Math.abs((long) b) + (u & 255) + 1L;
		// Euclid's algorithm
		while (b1 != 0) {
			long t = a1 % b1;
			a1 = b1;
			b1 = t;
		}
		// As in mixLongs, the int mix is sign-extended before it is XORed with the gcd.
		return a1 ^ (w ^ Integer.rotateLeft(u, 20) ^ y);
	}

	// Map a string into 6 buckets using seeded rules
	public int[] histogram6(String s) {
		int y = 969387719;
		int u = Integer.reverse(seed) ^ 0x39c7aec7;
		if (s == null)
			s = "";
		// n caps the length at 64, and the loop reads chars n-1 down to 0. With a 100-char string,
		// indexes 63 down to 0 are used and the rest are ignored.
		int n = Math.min(s.length(), 64);
		int[] bins = new int[6];
		for (int i = 0; i < n; i++) {
			char c = s.charAt(n - 1 - i);
			int x = seed + y;
			u = u + u + (x + c) * 661;
			int mm = y + (Integer.bitCount(y) ^ y);
			for (int k = 0; k < 2; k++) {
				// Each of the two passes shifts mm by the current low five bits of u, so the
				// second shift depends on the first.
				u -= mm << (u & 31);
			}
			switch ((mm + mm) * 811 & 3) {
			case 0:
				x += (u >> (seed & 31)) - (Integer.reverse(mm) ^ mm);
				break;
			case 1:
				u ^= (mm + u) * 817;
				break;
			case 2:
				u = u * c + Integer.rotateLeft(u, c & 31);
				break;
			case 3:
				mm -= (c + u) * 207 ^ seed * u;
				break;
			default:
				u = (u + mm) * 899 + Integer.rotateLeft(mm, u & 31);
				break;
			}
			y = mm ^ Integer.rotateLeft(u, u & 31) + (u + u) * 647;
			int h = Integer.rotateLeft(y, 14) - u ^ x;
			// Clearing the sign bit keeps h % 6 in 0..5, because Java's % takes the sign of the
			// dividend.
			h &= 0x7fffffff;
			// Each char adds 1 to 4 to one bin, so the bin total lies between n and 4n. A 3-char
			// string sums to 3..12.
			bins[h % 6] += (u & 3) + 1;
		}
		return bins;
	}

	// A simple single-int mixer using rotations/bit ops
	public int mixOne(int j) {
		int x = seed ^ j;
		int y = Integer.reverseBytes(x) ^ 0x39c7adf3;
		int z = 0x39c7adf3 ^ (y ^ j);
		int t = (z + z) * 957 + Integer.rotateLeft(y, seed & 31);
		// The post-decrement test runs the body with n = 3, 2, 1, 0, so m takes the values x+3
		// down to x.
		for (int n = 4; n-- > 0;) {
			int m = x + n;
			if (m == 5) {
				t += (Integer.lowestOneBit(y) ^ x) + ((y | x) ^ y & 0x3bc);
			} else {
				x = m * 573 - (Integer.highestOneBit(t) ^ y);
			}
		}
		int w = j * x ^ (x ^ y);
		int r = y - ((y | w) ^ y & 0x2d2);
		// Signed compare: the branch depends on whether r ^ t lands at or below t.
		if ((r ^ t) <= t) {
			w = w + (t + t + ((w | r) ^ w & 0x256)) + (r >>> (r & 31));
		} else {
			r += r * t;
		}
		return w ^ Integer.rotateLeft(t, 21) ^ r;
	}

	// Encode a String into printable characters with its own mixing steps
	public String encodeString(String t) {
		int x = seed;
		int r = 969388236;
		int y = Integer.reverseBytes(x) ^ 0x39c7b0cc;
		if (t == null)
			t = "";
		int n = Math.min(t.length(), 64);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char ch = t.charAt(i);
			int foo = y - (y >> (seed & 31));
			// & binds tighter than ^, so the selector is ((x | ch) ^ (x & 0x246)) & 3. The arrow
			// cases do not fall through, so exactly one case runs.
			switch (((x | ch) ^ x & 0x246) & 3) {
			case 0 -> foo ^= (ch + foo) * 953;
			case 1 -> x -= r - foo;
			case 2 -> x = Integer.rotateLeft(x, ch & 31) ^ (seed + r) * 735;
			case 3 -> x += r - seed - (r + r) * 647;
			default -> foo ^= (foo + x) * 841 + (x + x) * 783;
			}
			y = foo + (r - seed ^ x + x);
			r -= (seed ^ r) + (r + x) * 321;
			x += x - x;
			// & 63 gives 0..63, and the + 32 below maps it to printable codes 32..95.
			char out = (char) ((Integer.rotateLeft(r, 2) - y ^ x) & 63);
			sb.append((char) (out + 32));
		}
		return sb.toString();
	}

	// Map a string into 15 buckets using seeded rules
	public int[] histogram15(String s) {
		int x = seed;
		int y = 969388315;
		int t = Integer.reverse(x) ^ 0x39c7b11b;
		if (s == null)
			s = "";
		int n = Math.min(s.length(), 64);
		int[] buckets = new int[15];
		for (int i = 0; i < n; i++) {
			// Like histogram6, this reads only the first 64 chars, from back to front.
			char c = s.charAt(n - 1 - i);
			int[] ops = new int[3];
			int m = (seed | x) ^ x & 0x3c;
			int sq = x * x;
			int s1 = y + (m - sq);
			// Because of precedence, this subtracts the masked term from t and then XORs with x -
			// x - (reverse(x) ^ x).
			t = t - (((s1 | t) ^ s1 & 0x11b) + (s1 - s1)) ^ x - x - (Integer.reverse(x) ^ x);
			int k = s1 + (x + c) * 223;
			ops[0] = x + x;
			ops[1] = sq;
			ops[2] = seed + t;
			for (int op : ops) {
				t = (op | x) ^ x & 0x102;
			}
			y = k - (Integer.rotateRight(t, c & 31) - (Integer.highestOneBit(t) ^ x));
			int h = Integer.rotateLeft(y, 17) - t ^ x;
			h &= 0x7fffffff;
			// h was made non-negative above, so idx is in 0..14. Each char adds (t & 3) + 1, that
			// is 1..4, to that bucket.
			int idx = h % 15;
			buckets[idx] += (t & 3) + 1;
		}
		return buckets;
	}

	// Like hash, but starts from an external seed
	public int hashWithSeed(String s, int itSalt) {
		// The external salt and the seed start the state together, so the same string hashes
		// differently for each itSalt.
		int x = itSalt ^ seed;
		int t = 969387683;
		int y = Integer.reverse(x) ^ 0x39c7aea3;
		if (s == null)
			s = "";
		int m = Math.min(s.length(), 64);
		for (int i = 0; i < m; i++) {
			char ch = s.charAt(i);
			int sh = x & 31;
			// >>> binds tighter than -, so this is (x >>> sh) minus the masked y term, plus t.
			int q = (x >>> sh) - ((y ^ ((y | x) ^ y & 0x36c)) - t);
			int z = t + (q + ch) * 885;
			y = q - (Integer.highestOneBit(x) ^ x);
			int gee;
			// Signed compare of the shifted x with the char code: a negative shift result always
			// takes the else branch.
			if (x << (z & 31) >= ch) {
				int u = y >>> sh;
				gee = u - (ch + u);
			} else {
				gee = z ^ ((z | x) ^ z & 0x2e3) + (z >>> sh);
			}
			t = gee + (gee - seed + (y + gee) * 985);
		}
		// The result is (rotateLeft(t, 14) - y) ^ x. An empty string returns this value built from
		// the initial state.
		return Integer.rotateLeft(t, 14) - y ^ x;
	}

	// Count trimmed strings, each keyed with a mixed hex suffix
	public Map<String, Integer> countOccurrences(String[] items) {
		int a = seed;
		int c = 969388047;
		int b = Integer.reverseBytes(a) ^ 0x39c7b00f;
		// At most 32 items are counted, and null gives an empty map.
		int d = items == null ? 0 : Math.min(items.length, 32);
		Map<String, Integer> out = new LinkedHashMap<>();
		for (int i = 0; i < d; i++) {
			String k = items[i];
			// A null item hashes as 0 and is keyed below as the empty string plus a suffix.
			int hash = k == null ? 0 : k.hashCode();
			for (int m = 0; m < 4; m++) {
				if ((a ^ seed) != b) {
					c ^= b;
				} else {
					c ^= (b + seed) * 109 - ((c | b) ^ c & 0x8b);
				}
			}
			// c - (c - seed) reduces to seed under wrapping arithmetic, so h equals seed on every
			// pass.
			int h = c - (c - seed);
			b -= (h + a) * 31 + (Integer.reverse(a) ^ a);
			c = h ^ (a << (seed & 31) ^ ((b | b) ^ b & 0xf7));
			// The selector is always 0..3, so exactly one of the four numbered cases runs.
			int sel = (Integer.reverse(c) ^ b) & 3;
			switch (sel) {
			case 0:
				c = Integer.rotateLeft(c, a & 31);
				break;
			case 1:
				b = (Integer.bitCount(c) ^ a) + (b - hash);
				break;
			case 2:
				b += Integer.rotateLeft(a, c & 31);
				break;
			case 3:
				c = Integer.rotateRight(a, a & 31) + (c + seed);
				break;
			default:
				b >>>= a & 31;
				break;
			}
			// Trimming first means "a" and " a " share a base key. The suffix is built from state
			// that advances per position, so equal strings at different positions may still get
			// different keys.
			String kk = (k == null ? "" : k.trim());
			// & 31 keeps the suffix in 0..31, that is one or two hex digits. A base "ab" with
			// suffix 26 becomes "ab1a".
			kk += Integer.toHexString((Integer.rotateLeft(c, 19) - b ^ a) & 31);
			Integer existing = out.get(kk);
			int newVal = (existing == null ? 0 : existing) + 1;

			// LinkedHashMap keeps keys in first-insertion order. A repeated key only raises its
			// count and keeps its place.
			out.put(kk, Integer.valueOf(newVal));
		}
		return out;
	}

	// Map a string into 11 buckets using seeded rules
	public int[] histogram11(String s) {
		int x = seed;
		int z = 969387682;
		int y = Integer.reverseBytes(x) ^ 0x39c7aea2;
		if (s == null)
			s = "";
		int n = Math.min(s.length(), 64);
		int[] arr = new int[11];
		for (int i = 0; i < n; i++) {
			int[] g = new int[3];
			char ch = s.charAt(i);
			// The three g values are taken before x changes, but each pass overwrites x, so x ends
			// as (g[2] + y) * 857.
			g[0] = y >> (z & 31);
			g[1] = x + x;
			g[2] = y + ch;
			for (int q = 0; q < 3; q++) {
				x = (g[q] + y) * 857;
			}
			int t = z + (x - y - (Integer.highestOneBit(ch) ^ y));
			for (int k = 0; k < 4; k++) {
				// The four passes test the same condition against values that change, because the
				// else branch updates y.
				if (x * y == t) {
					t ^= y << (seed & 31);
				} else {
					y -= y - x + (y >> (y & 31));
				}
			}
			int base = t - ((t ^ ch) - (y + y));
			z = (base ^ base >>> (y & 31)) - Integer.rotateRight(x, ch & 31) ^ (x - x ^ (x + x) * 917);
			// Masking off the sign keeps h % 11 in 0..10. Each char adds (y & 3) + 1 to its slot.
			int h = (Integer.rotateLeft(z, 19) - y ^ x) & 0x7fffffff;
			int idx = h % 11;
			arr[idx] += (y & 3) + 1;
		}
		return arr;
	}

	// Derive one mixed byte per input byte (at most 32)
	public byte[] xorBytes(byte[] b, int gk) {
		int x = gk ^ seed;
		int z = 969388473;
		int y = Integer.reverseBytes(x) ^ 0x39c7b1b9;
		// The output has min(length, 32) bytes, and null input gives an empty array.
		int n = b == null ? 0 : Math.min(b.length, 32);
		byte[] out = new byte[n];
		for (int i = 0; i < n; i++) {
			byte v = b[i];
			z -= seed * x + (x >>> (z & 31));
			int q = 1;
			// The body runs once, with q already decremented to 0, so y * q below is 0.
			while (0 < q--) {
				// v is a signed byte, but v & 31 is still 0..31. For v = -1 the distance is 31.
				y -= Integer.rotateRight(y, v & 31) - (z << (z & 31));
				z = Integer.rotateRight(y, y & 31) ^ y * q;
			}
			y -= z - v;
			int k = x + (y + y ^ x + y);
			switch (Integer.rotateRight(z, y & 31) & 3) {
			case 0 -> y ^= (Integer.reverse(z) ^ k) + seed * k;
			case 1 -> z ^= y - k + (k - k);
			default -> k -= Integer.lowestOneBit(v) ^ k;
			}
			x = k ^ Integer.rotateLeft(k, seed & 31);
			// The cast keeps only the low 8 bits of the mixed int.
			out[i] = (byte) (Integer.rotateLeft(z, 30) ^ x ^ y);
		}
		return out;
	}

	// Another take on long mixing, different recipe
	public long mixLongPairAlt(int b, int c) {
		int x = b ^ c ^ seed;
		int y = Integer.reverseBytes(x) ^ 0x39c7b03e;
		// k starts from x and y, and the loop below then subtracts the same rotated y from it
		// twice.
		int k = x - (x + y) * 635;
		int z = 969388094 - (((0x39c7b03e | y) ^ 0x24) + (k << 30));
		int w = z + ((Integer.reverseBytes(y) ^ z) + (z + b));
		Integer.highestOneBit(seed);
		for (int i = 0; i < 2; i++) {
			k -= Integer.rotateRight(y, seed & 31);
		}
		int q = k ^ y >>> (k & 31);
		int r = w - y * seed;
		// The selector is (y - r) & 3. Values 2 and 3 both take the default arm.
		switch (y - r & 3) {
		case 0 -> y -= (Integer.highestOneBit(r) ^ y) + (q ^ q);
		case 1 -> y += (y + q) * 995;
		default -> q -= seed * q;
		}
		// Both gcd operands are at least 1, so the loop below always ends.
		long u = Math.abs((long) b) + (q & 255) + 1L;
		long v = Math.abs((long) c) + (r & 255) + 1L;
		// Euclid's algorithm
		while (v != 0) {
			long t = u % v;
			u = v;
			v = t;
		}
		// - binds tighter than ^, so the int mix is q ^ (rotateLeft(r, 20) - y), sign-extended
		// onto the gcd.
		return u ^ (q ^ Integer.rotateLeft(r, 20) - y);
	}

	// Single int mixer (cheap, quick)
	public int mixSingle(int x) {
		int k = seed ^ x;
		Integer.bitCount(k);
		int z = x ^ 0x39c7ae15;
		int q = k << (z & 31) ^ z;
		// z - z is 0, so w is the constant XORed with q - z.
		int w = 0x39c7ae15 ^ z - z + (q - z);
		for (int i = 0; i < 2; ++i) {
			q -= Integer.highestOneBit(z) ^ w;
			z ^= Integer.rotateRight(w, seed & 31) ^ (seed + w) * 349;
		}
		// Returns q ^ (rotateLeft(w, 18) - z). The - is applied before the ^.
		return q ^ Integer.rotateLeft(w, 18) - z;
	}

	// Derive one mixed int per input element (at most 32); the values themselves are not mixed in
	public int[] transformInts(int[] arr) {
		int s = seed;
		int y = 969387596;
		int k = Integer.bitCount(s) ^ 0x39c7ae4c;
		// The output length is min(length, 32), and null gives an empty array.
		int r = arr == null ? 0 : Math.min(arr.length, 32);
		int[] out = new int[r];
		for (int i = 0; i < r; i++) {
			int v = arr[i];
			k += s;
			for (int q = 0; q < 4; q++) {
				// Each of the four passes feeds the new k into s, so s depends on every earlier k.
				k += y - seed;
				s -= seed * k + (y >> (y & 31));
			}
			// >>> binds tighter than ^, so this subtracts k ^ y ^ (s >>> (k & 31)).
			s -= k ^ y ^ s >>> (k & 31);
			y -= y >>> (s & 31);
			// + binds tighter than ^, so this is (rotateLeft(y, 7) + k) ^ s.
			out[i] = Integer.rotateLeft(y, 7) + k ^ s;
		}
		return out;
	}

	// Byte stream derived from the seed and key only, one byte per input byte (at most 32)
	public byte[] transformBytes(byte[] input, int salt0) {
		// The key and the seed start the state, so one input length gives one fixed byte stream
		// per key.
		int s = salt0 ^ seed;
		int y = 969388138;
		int z = Integer.bitCount(s) ^ 0x39c7b06a;

		int n = input == null ? 0 : Math.min(input.length, 32);
		byte[] out = new byte[n];
		for (int i = 0; i < n; i++) {
			byte b = input[i];
			int t = z - z & 3;
			switch (t) {
			case 0:
				break;
			case 1:
				z ^= (Integer.bitCount(y) ^ z) + (seed + z) * 375;
				break;
			default:
				Integer.lowestOneBit(seed);
				break;
			}
			z ^= Integer.reverse(z) ^ s;
			int m = s + (z ^ seed);
			s = m ^ (seed ^ z) + (m + z) * 367;
			int cc;
			// The post-decrement test runs the body four times, with cc going 3, 2, 1, 0.
			for (cc = 4; cc-- > 0;) {
				int x1 = s + z;
				y = Integer.rotateLeft(s, seed & 31) ^ x1;
				z ^= x1 * 119;
			}
			int outv = Integer.rotateLeft(y, 29) ^ s ^ z;
			// Only the low 8 bits of outv are kept.
			out[i] = (byte) outv;
		}
		return out;
	}

	// Fold a 2D matrix into a long via bit ops
	public long foldMatrix(int[][] m) {
		int x = seed;
		int y = 969388309;
		int s = Integer.reverseBytes(x) ^ 0x39c7b115;
		// At most 16 rows and 16 columns per row are read. Null rows are skipped, and a null or
		// empty matrix returns the packed initial state.
		int r = m == null ? 0 : Math.min(m.length, 16);
		for (int i = 0; i < r; i++) {
			if (m[i] == null)
				continue;
			int c = Math.min(m[i].length, 16);
			for (int j = 0; j < c; j++) {
				// Each row is read right to left, so reversing a row changes the result.
				int v = m[i][c - 1 - j];
				int h1 = s - v - (x & 0x32e ^ (x | v)) - ((seed | s) ^ s & 0x23f);
				y += Integer.rotateRight(y, h1 & 31) + Integer.rotateRight(s, v & 31);
				int h2 = ((seed | h1) ^ h1 & 0x1d6) + Integer.rotateRight(s, s & 31);
				int n = 4;
				// Four passes. In the first branch s is set to h2 - v each time, and in the second
				// it keeps shrinking.
				while (0 < n--) {
					if ((Integer.highestOneBit(seed) ^ s) != 11) {
						s = h2 - v;
					} else {
						s -= (Integer.reverse(h2) ^ h2) + (y >> (h2 & 31));
					}
				}
				x = h2 - (v + s ^ y - y);
			}
		}
		// The high half is (rotateLeft(y, 18) - s) ^ x and the low half is y, masked so its sign
		// does not spill.
		long toShift = (long) (Integer.rotateLeft(y, 18) - s ^ x);
		long shifted = toShift << 32;
		long part = (long) y & 0xffffffffL;
		return shifted ^ part;
	}

	// Split the reversed input into chunks using mixed logic
	public String[] splitWords(String t) {
		int x = seed;
		int z = 969387698;
		int y = Integer.bitCount(x) ^ 0x39c7aeb2;
		if (t == null) {
			t = "";
		}
		int n = Math.min(t.length(), 64);
		List<String> parts = new ArrayList<String>();
		StringBuilder cur = new StringBuilder();
		for (int i = 0; i < n; i++) {
			// Reads the first 64 chars from back to front, so the tokens hold reversed text. For
			// "abc", the parts joined back together give "cba".
			char ch = t.charAt(n - 1 - i);
			int w = y ^ Integer.rotateLeft(x, z & 31) + (seed + x);
			z = w - w + (Integer.reverse(ch) ^ w);
			int u = x + Integer.rotateRight(w, x & 31);
			y = w - (w + u) * 639;
			x = u + ((z | z) ^ z & 0x119);
			for (int k = 0; k < 2; k++) {
				x += y + y + (Integer.highestOneBit(seed) ^ x);
				z ^= z - y;
			}
			cur.append(ch);
			// A token is closed after the current char whenever bit 1 of the mix is clear, so no
			// token is ever empty.
			boolean boundary = ((Integer.rotateLeft(z, 27) ^ x ^ y) & 2) == 0;
			if (boundary) {
				parts.add(cur.toString());
				cur = new StringBuilder();
			}
		}
		// Any leftover text becomes the last token. Empty input returns a zero-length array.
		if (cur.length() > 0) {
			parts.add(cur.toString());
		}
		return parts.toArray(new String[parts.size()]);
	}

	// Bucket an array by modulo with mixed values
	public Map<Integer, List<Integer>> bucketByModulo(int[] vals) {
		int x = seed;
		int y = 969387755;
		int z = Integer.reverse(x) ^ 0x39c7aeeb;
		int n = vals == null ? 0 : Math.min(vals.length, 32);
		// TreeMap keeps bucket keys in ascending order. Each list keeps its values in input order.
		Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
		for (int i = 0; i < n; i++) {
			int v = vals[i];
			z ^= Integer.rotateLeft(y, seed & 31) - (x >>> (z & 31));
			y = y - (Integer.lowestOneBit(v) ^ z) ^ (z ^ z);
			int code = (x ^ y) & 3;
			switch (code) {
			case 0:
				z = (Integer.reverse(z) ^ z) + (z ^ v);
				break;
			case 1:
				y ^= Integer.rotateRight(z, v & 31);
				break;
			default:
				z += (y + v) * 783 - (y - x);
				break;
			}
			int t = Integer.rotateLeft(y, 10);
			// Masking the sign bit keeps t % 15 in 0..14.
			t = (t + z ^ x) & 0x7fffffff;
			int bucket = t % 15;
			List<Integer> list = buckets.get(bucket);
			if (list == null) {
				list = new ArrayList<Integer>();
				buckets.put(bucket, list);
			}
			// The stored value is v ^ z, not v itself.
			list.add(v ^ z);
		}
		return buckets;
	}

	// Prefix all map keys with a token and append a mixed hex suffix
	public Map<String, String> prefixKeys(Map<String, String> m, String p) {
		int x = seed;
		int y = 969388422;
		int z = Integer.reverse(x) ^ 0x39c7b186;
		Map<String, String> out = new LinkedHashMap<String, String>();
		// A null map gives an empty map, and a null prefix is treated as "".
		if (m == null) {
			return out;
		}
		if (p == null) {
			p = "";
		}
		for (Map.Entry<String, String> e : m.entrySet()) {
			// String.valueOf turns a null key into "null", and a null value is stored the same way
			// below.
			String k = String.valueOf(e.getKey());
			int hc = k.hashCode();

			int h = y - z * y;
			int w = h + (h >> (h & 31));
			Integer.rotateRight(w, x & 31);
			for (int i = 0; i < 4; i++) {
				w ^= (seed | x) ^ x & 0xf5;
			}

			for (int j = 0; j < 2; j++) {
				int d = w ^ w - x + (x - x);
				w = d & 0xb6 ^ (d | x);
			}
			y = w + (hc + w);
			z ^= Integer.rotateRight(x, z & 31);
			// toHexString prints the int as unsigned, so negative mixes give 8 hex digits. If two
			// entries produce the same key, the later put replaces the earlier value.
			String key = (p + k + Integer.toHexString(Integer.rotateLeft(y, 27) - z ^ x));
			out.put(key, String.valueOf(e.getValue()));
		}
		return out;
	}

	// Mix an int with a small counter walk
	public int mixWithCounter(int j) {
		// A fresh BitHasher is made on every call, and its mixInt result replaces j as the input
		// to the rest of the mix.
		BitHasher bh = new BitHasher();
		int h = bh.mixInt(j);
		int k = seed ^ h;
		int z = Integer.reverse(k) ^ 0x39c7ae60;
		int alt;
		if (k >> (h & 31) <= k) {
			alt = 0x39c7ae20 ^ (0x39c7ae60 | h);
		} else {
			// A rotate by 0 leaves z unchanged, so this is k - z.
			alt = k - Integer.rotateRight(z, 0);
		}
		int a = z + (alt - h);
		int b = alt - ((Integer.lowestOneBit(alt) ^ alt) - (969387616 + alt) * 399);
		int c = a + 1938775232;
		int n = 3;
		// The do-while runs three times, with n = 3, 2, 1.
		do {
			c ^= (c ^ n) <= c ? 969387616 << (seed & 31) : (seed ^ b) + (969387616 + n) * 107;
		} while (--n > 0);
		return Integer.rotateLeft(969387616, 24) + c ^ b;
	}

	// Split into chunks where a mixed value says so
	public String[] splitTokens(String t) {
		int x = seed;
		int z = 969388068;
		int y = Integer.reverseBytes(x) ^ 0x39c7b024;
		if (t == null) {
			t = "";
		}
		int n = Math.min(t.length(), 64);
		List<String> toks = new ArrayList<String>();
		StringBuilder cur = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char ch = t.charAt(i);
			// & binds tighter than ^, so this is (x & 0x15) ^ (seed | x) ^ (z * ch), taken front
			// to back over the first 64 chars.
			x = x & 0x15 ^ (seed | x) ^ z * ch;
			int w = (y + z) * 931 - (x - z);
			int u = z ^ (x ^ z);
			y = Integer.rotateLeft(w, w & 31) - (x + u) * 229;
			int k = 0;
			while (k < 3) {
				u += (x >>> (x & 31)) - (u ^ u);
				k++;
			}

			z = u - (u * x - Integer.rotateLeft(u, seed & 31));

			cur.append(ch);
			// A token is closed when bit 2 of the mix is clear. Joining the tokens back together
			// gives the first 64 chars.
			boolean cut = ((Integer.rotateLeft(z, 26) - y ^ x) & 4) == 0;
			if (cut) {
				toks.add(cur.toString());
				cur = new StringBuilder();
			}
		}
		if (cur.length() > 0) {
			toks.add(cur.toString());
		}
		return toks.toArray(new String[toks.size()]);
	}

	// Derive mixed ints and sort them with a basic loop
	public int[] sortInts(int[] arr, boolean desc) {
		int x = 969387975;
		int y = Integer.reverse(seed) ^ 0x39c7afc7;

		// Sorts the derived values, not the input. The output length is min(length, 32).
		int n = arr == null ? 0 : Math.min(arr.length, 32);
		int[] copy = new int[n];
		for (int i = 0; i < n; i++) {
			int v = arr[i];
			int sh = y & 31;
			Integer.rotateLeft(y, sh);
			int z = ((x | v) ^ x & 0x366) + Integer.rotateLeft(x, seed & 31);
			// The selector is 0..3, so one numbered case always runs.
			switch (Integer.rotateLeft(x, sh) & 3) {
			case 0:
				z ^= Integer.rotateRight(x, sh);
				break;
			case 1:
				y += y + y;
				break;
			case 2:
				z = x + z - z * v;
				break;
			case 3:
				z -= v + y + Integer.rotateRight(z, z & 31);
				break;
			default:
				z ^= y ^ y;
				break;
			}
			int sq = z * z;
			x = x + (y * z + sq) - sq;
			copy[i] = Integer.rotateLeft(x, 21) + y ^ z;
		}
		// Insertion sort
		for (int i = 1; i < n; i++) {
			int cur = copy[i];
			int j = i - 1;
			while (j >= 0) {
				// The strict comparisons stop shifting at equal values, so equal values keep their
				// relative order in both directions.
				boolean shouldShift = desc ? copy[j] < cur : copy[j] > cur;
				if (!shouldShift)
					break;
				copy[j + 1] = copy[j];
				j--;
			}
			copy[j + 1] = cur;
		}
		return copy;
	}

	// Count trimmed strings, each keyed with a mixed hex suffix (another recipe)
	public Map<String, Integer> countStrings(String[] items) {
		int x = seed;
		int z = 969387972;
		int y = Integer.reverseBytes(x) ^ 0x39c7afc4;
		// At most 32 items. As in countOccurrences, null items become "" plus a suffix.
		int n = items == null ? 0 : Math.min(items.length, 32);
		Map<String, Integer> out = new LinkedHashMap<String, Integer>();
		for (int i = 0; i < n; i++) {
			String k = items[i];
			int hash = k == null ? 0 : k.hashCode();
			for (int index = 0; index < 3; index++) {
				x ^= (seed ^ x) + Integer.rotateLeft(z, z & 31);
				y -= Integer.rotateLeft(x, y & 31) + Integer.rotateRight(x, x & 31);
			}
			int m = Integer.reverseBytes(z) ^ x;
			int w = x + (m ^ y * seed);
			y += (y + hash) * 535 + ((z | hash) ^ z & 0x319);
			int sh = hash & 31;
			// The test asks whether shifting y left by the hash's low five bits changes it. A
			// shift of 0 never does.
			if (y << sh != y) {
				z += y - seed;
				w ^= Integer.rotateRight(z, sh) ^ ((y | w) ^ y & 0x47);
			} else {
				z -= y - y;
			}
			int f = w ^ (Integer.bitCount(hash) ^ w);
			x = f - (hash + f ^ seed * z);
			String kk = (k == null ? "" : k.trim());
			// The suffix is 0..31 in hex. Repeats of a key raise its count in LinkedHashMap order.
			kk += Integer.toHexString((Integer.rotateLeft(z, 19) - y ^ x) & 31);
			Integer cur = out.get(kk);
			int newVal = (cur == null ? 0 : cur.intValue()) + 1;
			out.put(kk, Integer.valueOf(newVal));
		}
		return out;
	}

	// Scramble a string into printable characters
	public String scrambleText(String input) {
		int x = seed;
		Integer.reverseBytes(x);
		if (input == null)
			input = "";
		int n = Math.min(input.length(), 64);
		StringBuilder sb = new StringBuilder();
		int z = 969387938;
		for (int i = 0; i < n; i++) {
			char ch = input.charAt(i);
			int w = z - seed;
			x = (Integer.reverseBytes(x) ^ x) - (x + ch) * 655;
			int r = 0;
			// r++ < 3 runs the body three times.
			while (r++ < 3) {
				if ((Integer.bitCount(x) ^ z) >= 18) {
					z = w * ch + z * seed;
				} else {
					x += w + w;
				}
			}
			// & 63 plus 32 gives printable char codes 32..95, one per input char.
			char out = (char) (((Integer.rotateLeft(z, 20) ^ x ^ w) & 63) + 32);
			sb.append(out);
		}
		return sb.toString();
	}

	// Splits input into phrases using noisy rules
	public String[] splitPhrases(String input) {
		int x = seed;
		int z = 969388394;
		int y = Integer.bitCount(x) ^ 0x39c7b16a;
		if (input == null) {
			input = "";
		}
		int n = Math.min(input.length(), 64);
		List<String> parts = new ArrayList<String>();
		StringBuilder currentSequence = new StringBuilder();
		for (int i = 0; i < n; i++) {
			int ch = input.charAt(i);
			z -= (seed ^ y) + y * z;
			// The selector is 0..3. Value 3 has no case, so that step leaves x and z as they are.
			final int modulo = (x + y) * 625 & 3;
			switch (modulo) {
			case 0:
				z = x - y ^ z;
				break;
			case 1:
				x += (y + ch) * 429 + y * z;
				break;
			case 2:
				x ^= y - ch - ((z | ch) ^ z & 0xff);
				break;
			}
			y = Integer.lowestOneBit(ch) ^ x;
			currentSequence.append((char) ch);
			// A phrase ends after a char whenever the low two bits of the mix are both zero.
			boolean cut = ((Integer.rotateLeft(z, 26) + y ^ x) & 3) == 0;
			if (cut) {
				parts.add(currentSequence.toString());
				currentSequence = new StringBuilder();
			}
		}
		if (currentSequence.length() > 0) {
			parts.add(currentSequence.toString());
		}
		return parts.toArray(new String[parts.size()]);
	}

	// Hashes a string, read back to front, starting from an extra salt
	public int hashStringSeed(String str, final int extraSalt) {
		int a = extraSalt ^ seed;
		int c = 969387761;
		int b = Integer.bitCount(a) ^ 0x39c7aef1;
		if (str == null) {
			str = "";
		}
		int length = Math.min(str.length(), 64);
		for (int i = 0; i < length; ++i) {
			// Reads the first 64 chars from back to front.
			final int ch = str.charAt(length - 1 - i);
			int k = 4;
			// Runs with k = 4, 3, 2, 1. When the else branch is taken each time, c is multiplied
			// by 24 with wrapping overflow.
			do {
				if (b - k <= k) {
					b -= a - ch;
				} else {
					c *= k;
				}
			} while (--k > 0);

			// - binds tighter than ^ only within parentheses here: d = a + ((c ^ a) - (b + seed) *
			// 615).
			final int d = a + ((c ^ a) - (b + seed) * 615);
			b = (d + c) * 79 - (c - d);
			a = d - (Integer.rotateLeft(c, d & 31) ^ d + b);
		}
		return Integer.rotateLeft(c, 15) - b ^ a;
	}

	// Mixes an integer into a token using xor/rotations
	public int mixValue(int x1) {
		int y = seed ^ x1;
		int k = 969387796;
		int t = Integer.reverse(y) ^ 0x39c7af14;
		int z;
		// The condition compares x1 with a fixed value, so only that single input takes the else
		// branch.
		if ((Integer.highestOneBit(969387796) ^ 0x39c7af14) != x1) {
			k = 0x39c7af14 ^ (t + 969387796) * 69;
			z = y - ((k >>> (y & 31)) + (y << (t & 31)));
		} else {
			z = y ^ (y >> (y & 31) ^ (Integer.highestOneBit(t) ^ y));
		}
		int w = k - (z - x1 - (k >> (z & 31)));
		int u = t + (z - z);
		int v = u - (Integer.bitCount(x1) ^ u);
		// + binds tighter than ^, so the result is (rotateLeft(w, 30) + v) ^ z.
		return Integer.rotateLeft(w, 30) + v ^ z;
	}

	/**
	 * Hashes a string, read back to front, into an int.
	 *
	 * @return hashed value
	 */
	public int hashStringMixInt(String str, final int extraSalt) {
		int a = extraSalt ^ seed;
		int c = 969387976;
		int b = Integer.bitCount(a) ^ 0x39c7afc8;
		if (str == null) {
			str = "";
		}
		final int length = Math.min(str.length(), 64);
		for (int i = 0; i < length; i++) {
			final int chr = str.charAt(length - 1 - i);

			// b and a are folded with the bit-reversed seed before the current char is used.
			int d = a ^ (Integer.reverse(seed) ^ b ^ (b + a) * 323);
			b += (b | d) ^ b & 0x149;

			// The body runs once, with k already 0, so d - k is just d.
			for (int k = 1; k-- > 0;) {
				if ((d ^ b) == b) {
					int e = c >> (c & 31);
					b ^= e ^ e;
				} else {
					c -= Integer.rotateLeft(d, c & 31) ^ d - k;
				}
			}
			// a carries the char forward: the next pass folds a into d.
			a = Integer.rotateRight(b, b & 31) + chr * b;
		}
		return Integer.rotateLeft(c, 21) ^ a ^ b;
	}

	// Another 2-int mixer, different scheduling
	public long mixLongsAlt(int a, int b) {
		int[] parts = new int[2];
		int x = a ^ b ^ seed;
		int y = Integer.reverseBytes(x) ^ 0x39c7af69;
		// - binds tighter than ^, so z is the constant XORed with x - seed.
		int z = 0x39c7af69 ^ x - seed;
		parts[0] = x - z;
		parts[1] = (y | x) ^ y & 0xbd;
		for (int i = 0; i < 2; i++) {
			// Each pass rotates y by the low five bits of one parts entry.
			y ^= (y >>> (z & 31)) + Integer.rotateLeft(y, parts[i] & 31);
		}
		int w = x - (x + y);
		int t = y ^ Integer.rotateRight(z, z & 31);
		// Both gcd operands are at least 1, so the loop below always ends.
		long a1 = Math.abs((long) a) + (255 & w) + 1L;
		long b1 = Math.abs((long) b) + (255 & z) + 1L;
		// Euclid's algorithm
		while (b1 != 0) {
			long tmp = a1 % b1;
			a1 = b1;
			b1 = tmp;
		}
		return a1 ^ (w ^ Integer.rotateLeft(z, 9) ^ t);
	}

	// Returns the last index whose mixed value equals the target, or -1
	public int findIndex(int[] arr, int target) {
		int k = seed ^ target;
		int y = 969388247;
		int s = Integer.bitCount(k) ^ 0x39c7b0d7;
		// At most 32 elements are checked. Null or empty input returns -1.
		int n = arr == null ? 0 : Math.min(arr.length, 32);
		int out = -1;
		int i = 0;
		while (i < n) {
			int e = arr[i];
			int sh = k & 31;
			int h = s ^ s >> sh;
			s = h - ((h | h) ^ h & 0xfb) - ((y << sh) - k * k);
			for (int j = 0; j < 3; j++) {
				Integer.rotateRight(y, seed & 31);
				k = (s >>> (y & 31)) + (s << (j & 31));
			}
			// The element enters the state only through this rotate distance and the default arm
			// below, so the state before each compare depends on every earlier element.
			k ^= Integer.rotateRight(s, seed & 31) ^ Integer.rotateLeft(y, e & 31);
			y += Integer.lowestOneBit(seed) ^ y;
			int ksh = k & 31;
			switch (Integer.rotateRight(k, ksh) & 3) {
			case 0:
				s = y >>> ksh;
				break;
			case 1:
				k -= Integer.rotateLeft(y, s & 31) ^ s + y;
				break;
			case 2:
				s += y ^ k ^ ((k | s) ^ k & 0x167);
				break;
			case 3:
				y ^= Integer.rotateRight(y, seed & 31);
				break;
			default:
				k -= e * y ^ ((seed | y) ^ y & 0x3a8);
				break;
			}
			// Scanning continues after a match, so a later matching index overwrites an earlier
			// one.
			if ((Integer.rotateLeft(y, 18) ^ k ^ s) == target) {
				out = i;
			}
			i++;
		}
		return out;
	}

	// Splits by a noisy rule and keeps returning tokens
	public String[] splitSegments(String s) {
		int x = seed;
		int z = 969387774;
		int y = Integer.bitCount(x) ^ 0x39c7aefe;
		if (s == null)
			s = "";
		int n = Math.min(s.length(), 64);
		List<String> out = new ArrayList<String>();
		StringBuilder cur = new StringBuilder();
		for (int i = 0; i < n; i++) {
			// Reads the first 64 chars from back to front.
			char ch = s.charAt(n - 1 - i);
			int w;
			if (z - ch == ch) {
				int v = z - (y - y ^ Integer.rotateRight(z, x & 31));
				w = v + (seed * y ^ x + v);
			} else {
				w = ((x | ch) ^ x & 0x234) - z * x;
			}
			z = w - (Integer.rotateLeft(x, y & 31) + Integer.rotateLeft(w, seed & 31));
			int u = y ^ Integer.rotateLeft(z, ch & 31) + (y + y) * 837;
			y = u + (z >>> (seed & 31));
			x = y * z - ((x ^ (seed + x) * 661 | y) ^ y & 0xf5);
			cur.append(ch);
			// A cut happens when the low three bits of the mix are all zero.
			boolean cut = ((Integer.rotateLeft(z, 28) ^ x ^ y) & 7) == 0;
			if (cut) {
				out.add(cur.toString());
				cur = new StringBuilder();
			}
		}
		if (cur.length() > 0) {
			out.add(cur.toString());
		}
		return out.toArray(new String[out.size()]);
	}

	// Derive mixed ints and selection-sort them
	public int[] selectionSort(int[] arr, boolean desc) {
		int x = seed;
		int y = 969387610;
		int y1 = Integer.reverse(x) ^ 0x39c7ae5a;
		// At most 32 elements. Null input gives an empty array.
		int r = arr == null ? 0 : (arr.length < 32 ? arr.length : 32);
		int[] a = new int[r];
		for (int i = 0; i < r; i++) {
			int v = arr[i];
			int t = y1 - y1 * v;
			Integer.lowestOneBit(seed);
			Integer.lowestOneBit(y);
			for (int p = 0; p < 4; p++) {
				t -= t >> (seed & 31);
			}
			x = x * seed ^ y - t;
			y ^= ((x | y) ^ x & 0xf5) - Integer.rotateLeft(y, v & 31);
			for (int p = 0; p < 2; p++) {
				t ^= (y >> (seed & 31)) + (y + x);
				x = Integer.rotateLeft(x, x & 31) + ((x | x) ^ x & 0xb5);
			}
			y1 = t ^ t;
			a[i] = Integer.rotateLeft(y, 28) + y1 ^ x;
		}
		// Each pass swaps the smallest (or, for desc, largest) remaining value into position i.
		// The swap also runs when best equals i, which leaves the array unchanged.
		for (int i = 0, n = a.length; i < n; i++) {
			int best = i;
			for (int j = i + 1; j < n; j++) {
				boolean better = desc ? a[j] > a[best] : a[j] < a[best];
				if (better) {
					best = j;
				}
			}
			int tmp = a[i];
			a[i] = a[best];
			a[best] = tmp;
		}
		return a;
	}

	// Derive one mixed byte per input byte (at most 32), another recipe
	public byte[] mixBytes(byte[] in, int extraSalt) {
		int x = extraSalt ^ seed;
		int z = 969387676;
		int y = Integer.reverse(x) ^ 0x39c7ae9c;
		int r = (in == null ? 0 : Math.min(in.length, 32));
		byte[] out = new byte[r];
		for (int i = 0; i < r; i++) {
			byte v = in[i];
			// The branch is taken only when doubling z exactly equals y. Otherwise y alone is
			// remixed.
			if (z + z == y) {
				int rr = Integer.rotateRight(x, v & 31);
				z += rr ^ (x ^ seed);
				x += (y >>> (z & 31)) - (seed ^ z);
			} else {
				y -= ((y | y) ^ y & 0x1ed) - (y + y) * 467;
			}
			// A negative byte still gives a distance in 0..31. For v = -128 the distance is 0.
			int sh = v & 31;
			z ^= Integer.rotateLeft(z, sh);
			x = x - (z - seed) - (y >>> sh ^ ((seed | y) ^ y & 0x2f));
			// + binds tighter than ^. The cast keeps the low 8 bits of (rotateLeft(z, 1) + y) ^ x.
			out[i] = (byte) (Integer.rotateLeft(z, 1) + y ^ x);
		}
		return out;
	}

	// Fold a 2D matrix into a long, another recipe
	public long foldMatrixAlt(int[][] m) {
		int x = seed;
		int z = 969388280;
		int y = Integer.reverseBytes(x) ^ 0x39c7b0f8;
		// At most 16 rows of 16 cells, read left to right. Null rows are skipped.
		int r = (m == null ? 0 : Math.min(m.length, 16));
		for (int i = 0; i < r; i++) {
			if (m[i] == null)
				continue;
			int c = Math.min(m[i].length, 16);
			for (int j = 0; j < c; j++) {
				int v = m[i][j];
				// The selector is ((x + v) * 283) & 3. Value 3 takes the default arm.
				switch ((x + v) * 283 & 3) {
				case 0: {
					int rl = Integer.rotateLeft(z, z & 31);
					z -= Integer.highestOneBit(v) ^ x ^ rl;
					break;
				}
				case 1:
					y -= y + x;
					break;
				case 2:
					x -= z + seed - ((seed | x) ^ x & 0xda);
					break;
				default:
					y ^= z >> (x & 31) ^ (seed ^ x);
					break;
				}
				// y - (y - z) reduces to z, so y equals z after this step.
				y -= y - z;
				int w = z - seed - (Integer.reverseBytes(z) ^ x) ^ x;
				for (int q = 0; q < 4; q++) {
					// Signed compare, checked four times as z or y changes on each pass.
					if ((w + seed) * 449 < z) {
						y -= Integer.bitCount(seed) ^ y ^ z * w;
					} else {
						z -= Integer.rotateRight(z, y & 31);
					}
				}
				x = y ^ w;
			}
		}
		// The high half is (rotateLeft(z, 13) + y) ^ x and the low half is z, masked so its sign
		// does not spill.
		return (long) (Integer.rotateLeft(z, 13) + y ^ x) << 32 ^ z & 0xffffffffL;
	}

	// Final single-int mixer
	public int mixFinal(int v) {
		// a starts from the popcount of seed ^ v, which is 0..32, XORed with a constant.
		int a = Integer.bitCount(seed ^ v) ^ 0x39c7b09f;
		int x = 969388191 + ((a | a) ^ a & 0x3d7 ^ (a + seed) * 807);
		// Unsigned shift, then a signed compare with v: a negative v never passes.
		if (a >>> (x & 31) > v) {
			a -= Integer.reverseBytes(seed) ^ a;
		} else {
			Integer.reverseBytes(a);
		}
		int y = x ^ Integer.bitCount(v);
		int w = Integer.rotateLeft(a, v & 31) ^ y;
		int z = w - w;
		int db = (a + a) * 837;
		// Precedence gives (w - (reverseBytes(z) ^ db)) ^ (rotateLeft(z, 27) - db).
		return w - (Integer.reverseBytes(z) ^ db) ^ Integer.rotateLeft(z, 27) - db;
	}
}
