/*
 * Deterministic mixing routines that turn ints, longs, bytes, doubles, strings, int matrices and
 * string-keyed maps into hashes, transformed arrays, chunk lists and bucket maps. Each method
 * starts its own local a/b/c state from the seed field and a per-method constant, then folds the
 * input elements in order, so the result depends on element order as well as values. The methods
 * share no state except the seed they read; none of them writes a field, so calls may come in any
 * order. Array methods return new arrays of the capped length, map methods return new
 * insertion-ordered maps, and digest methods pack two 32-bit words into one long.
 */
package hashing16;

import app.hash87.Scrambler;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines. Inputs are capped (16 rows/columns,
 * 32 array elements or 64 characters) before they are processed.
 */
public final class HashMixer6 {
    /**
     * Public and mutable, and read by the methods below, so reassigning it changes every later
     * result; two instances with the same seed give identical outputs.
     */
    public int seed = 0x785AD;
    public final long baseKey;

    /**
     * Every new instance starts from the same fixed seed and baseKey, so results repeat across
     * instances until seed is reassigned.
     */
    public HashMixer6() {
        this.baseKey = 0x35062FEAL;
    }

    /**
     * Walks rows top to bottom and each row left to right, folding every cell into a, b and c; a
     * null or empty matrix skips the loop and returns a value fixed by the seed alone.
     */
    public long digestMatrix(int[][] matrix) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x35063390;
        int c = 0x35063390;
        // A null matrix counts as zero rows; a 20-row matrix has only its first 16 rows read.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            // Each row is capped on its own, so jagged rows work and null rows are skipped above.
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][j];
                int m = a + (Integer.rotateRight(a, c & 31) + ((a | v) ^ (a & 0x26f)));
                c -= b * c ^ (c ^ c);
                // The low two bits of c ^ v pick the update, so each cell's value steers the
                // branch; for example c ^ v ending in binary 10 runs case 2.
                switch ((c ^ v) & 3) {
                    case 0:
                        b = Integer.rotateRight(c, c & 31);
                        break;
                    case 1:
                        m -= m + c - m * b;
                        break;
                    case 2:
                        b += c + v ^ Integer.rotateLeft(c, v & 31);
                        break;
                    default:
                        b -= ((seed | c) ^ (c & 0x292)) - Integer.rotateRight(b, m & 31);
                        break;
                }
                if ((Integer.reverse(m) ^ c) <= b) {
                    Integer.reverseBytes(m);
                } else {
                    m ^= Integer.reverse(c) ^ c;
                }
                // b and a are rebuilt from m, so every later cell depends on all earlier ones.
                b = m - v;
                a = m + (c - b);
            }
        }
        // Addition binds tighter than XOR, so this is (rotateLeft(c, 28) + b) ^ a; the cast to
        // long comes before the shift so the word lands in the upper 32 bits.
        long out = ((long) (Integer.rotateLeft(c, 28) + b ^ a) << 32);
        // Masking with 0xffffffffL stops sign extension; for c = -1 an unmasked int would set all
        // 64 bits and wipe out the upper word.
        return out ^ (c & 0xffffffffL);
    }

    /**
     * Copies each entry in iteration order to prefix + key text + hex suffix, with the value
     * turned into a string. A null key or value becomes the text "null". If two entries yield the
     * same new key, the later put overwrites the earlier one.
     */
    public Map<String, String> prefixHashedKeys(Map<String, String> map, String prefix) {
        int a = Integer.reverse(seed) ^ 0x350632c5;
        int b = 0x350632c5;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map gives an empty map, not null.
        if (map == null) {
            return out;
        }
        // A null prefix is treated as no prefix.
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String keyPart = String.valueOf(entry.getKey());
            int hash = keyPart.hashCode();
            int v = b + hash;
            // Four rounds, each either lowering b or reworking v, depending on how v compares with
            // b.
            for (int i = 0; i < 4; i++) {
                if (((v | v) ^ (v & 0x3bc)) > b) {
                    b -= a + hash;
                } else {
                    v -= ((seed | v) ^ (v & 0xd7)) - ((a + a) * 367);
                }
            }
            // Products wrap on overflow, so the sign of (v + b) * 995 can differ from the sign of
            // v + b.
            int folded = ((v + b) * 995 < 4) ? v + (v + a + (v ^ a)) : v - (a - v);
            int mixed = b - ((b + folded) * 435 - (hash + folded)) + (folded - folded);
            // mixed ^ (x ^ mixed) equals x, so after each entry b becomes Integer.bitCount(seed);
            // the first entry starts b from the constant, and every later entry starts it from
            // that bit count.
            b = mixed ^ (Integer.bitCount(seed) ^ mixed);
            // toHexString prints no leading zeros, so the suffix is one to eight lowercase hex
            // digits.
            String hex = Integer.toHexString(Integer.rotateLeft(b, 25) - a ^ folded);
            out.put(prefix + keyPart + hex, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Scans up to 32 positions, computes a probe for each and returns the last index whose probe
     * equals target, or -1.
     */
    public int indexOfHash(int[] values, int target) {
        int a = seed ^ target;
        int b = Integer.bitCount(a) ^ 0x3506336b;
        int c = 0x3506336b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // Stays -1 when values is null or empty, or when no probe matches.
        int result = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            switch (a - a & 3) {
                case 0:
                case 3:
                    break;
                case 1:
                    a = c - c;
                    break;
                case 2:
                    a ^= c * b ^ (seed ^ a);
                    break;
                default:
                    a -= c * seed ^ seed + a;
                    break;
            }
            int d = a + (a + b);
            c = b ^ b;
            a = (d & 0xa6 ^ (d | c)) + (d + d);
            int probe = Integer.rotateLeft(c, 8) - b ^ a;
            // No early exit: a later match overwrites an earlier one, so the highest matching
            // index wins.
            if (probe == target) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Same contract as digestMatrix, but each row is read right to left and mixed differently, so
     * the two digests of one matrix differ.
     */
    public long digestMatrixReversed(int[][] matrix) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x350632e3;
        int c = 0x350632e3;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            int j = 0;
            while (j < cols) {
                // Reads the row backwards; with cols = 4, j = 0 reads column 3 and j = 3 reads
                // column 0.
                int v = matrix[i][cols - 1 - j];
                b ^= (a + c) ^ (c + b);
                int bits = v & 31;
                int k = 0;
                // XORing the same a ^ c three times has the net effect of XORing it once.
                while (k < 3) {
                    b ^= a ^ c;
                    k++;
                }
                // Only the low two bits of (c + seed) * 253 matter; values 2 and 3 both take the
                // default branch.
                switch (((c + seed) * 253) & 3) {
                    case 0:
                        a -= a >> (seed & 31);
                        break;
                    case 1:
                        b = Integer.rotateLeft(a, bits) + ((a | v) ^ (a & 0x13e));
                        break;
                    default:
                        a -= a ^ v;
                        break;
                }
                // XOR binds loosest, so this is a ^ ((b - b) + (b >>> (seed & 31))), which equals
                // a ^ (b >>> (seed & 31)).
                int m = a ^ b - b + (b >>> (seed & 31));
                a = m ^ (c - c ^ (Integer.bitCount(m) ^ c));
                c ^= (seed * c) + Integer.rotateRight(c, a & 31);
                j++;
            }
        }
        long out = ((long) (Integer.rotateLeft(c, 31) - b ^ a) << 32);
        return out ^ (c & 0xffffffffL);
    }

    /**
     * Splits the first 64 characters into consecutive pieces, cutting after a character when bit 2
     * of mix is clear. Joining the pieces gives back those characters, and no piece is empty. Null
     * or empty text gives an empty list.
     */
    public List<String> splitChunks(String text) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x350633ae;
        int c = 0x350633ae;
        String data = text == null ? "" : text;
        int n = Math.min(data.length(), 64);
        List<String> result = new ArrayList<String>();
        StringBuilder chunk = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = data.charAt(i);
            int t = a - (c ^ a);
            a = t - ((seed ^ t) + (Integer.reverse(b) ^ t));
            b = (seed | c) ^ (c & 0x33);
            for (int k = 2; k >= 0; k--) {
                if (Integer.rotateLeft(c, seed & 31) <= k) {
                    b ^= (b | b) ^ (b & 0x10a);
                } else {
                    c = a ^ b;
                }
            }
            for (int k = 0; k < 3; k++) {
                if (a - seed < a) {
                    a -= Integer.reverseBytes(c) ^ b;
                } else {
                    c += ((a | k) ^ (a & 0x23b)) + a * a;
                }
            }
            // The character is appended before the cut test, so a cut always closes a non-empty
            // chunk; for "abc" with a cut only after 'a' the result is ["a", "bc"].
            chunk.append(ch);
            int mix = Integer.rotateLeft(c, 7) + b ^ a;
            if ((mix & 4) == 0) {
                result.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        // Characters after the last cut form the final chunk.
        if (chunk.length() > 0) {
            result.add(chunk.toString());
        }
        return result;
    }

    /**
     * Puts every value, stored as v ^ b rather than v, into bucket 0, 1 or 2; buckets appear in
     * the map in order of first use, and unused buckets are absent.
     */
    public Map<Integer, List<Integer>> groupByBucketMod3(int[] values) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x350630e4;
        int c = 0x350630e4;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int x = b - (((a | b) ^ (b & 0x1d9)) - (c >> (c & 31)));
            a = (c | c) ^ (c & 0x320) ^ (x ^ c);
            // In wrapping int arithmetic a * a == a holds only for a = 0 and a = 1.
            if (a * a == a) {
                c = (x + x) * 137 + (x * x);
            } else {
                a ^= c;
            }
            for (int i2 = 0; i2 < 2; i2++) {
                // Compares the wrapped sum, so this is true when seed is negative or when adding
                // seed overflows past Integer.MAX_VALUE.
                if (seed + x < x) {
                    x ^= Integer.rotateRight(x, c & 31) ^ (c - x);
                } else {
                    c = (a | x) ^ (a & 0x89);
                }
            }
            b = x - (((seed | c) ^ (c & 0x3cb)) + Integer.rotateLeft(x, x & 31));
            // Clearing the sign bit keeps the remainder non-negative; -7 % 3 would be -1, but (-7
            // & 0x7fffffff) % 3 is 1.
            int bucket = ((Integer.rotateLeft(c, 22) ^ a ^ b) & 0x7fffffff) % 3;
            List<Integer> bucketList = groups.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<Integer>();
                groups.put(bucket, bucketList);
            }
            bucketList.add(v ^ b);
        }
        return groups;
    }

    /**
     * Maps one int to one int through fixed straight-line steps and one four-round loop; equal
     * value and seed always give equal output.
     */
    public int mixInt(int value) {
        int a = seed ^ value;
        int b = Integer.reverse(a) ^ 0x350630fa;
        int c = 0x350630fa - ((Integer.bitCount(b) ^ 0x350630fa) + b * a);
        int i = 3;
        while (i >= 0) {
            // Runs with i = 3, 2, 1, 0; at i = 0 the test is 0 > 0, so the last round always takes
            // the else branch.
            if (b * i > i) {
                c += seed;
            } else {
                a ^= b * a + Integer.rotateLeft(b, b & 31);
            }
            i--;
        }
        int d = a - (value + a ^ (Integer.highestOneBit(b) ^ a));
        for (int j = 0; j < 2; j++) {
            c -= c - d;
        }
        // Subtraction binds tighter than XOR: rotateLeft(c, 23) ^ d ^ (b - (b + c)).
        return Integer.rotateLeft(c, 23) ^ d ^ b - (b + c);
    }

    /**
     * Produces one output byte per input byte (at most 32); the state carries forward, so byte i
     * depends on key, seed and every byte before it.
     */
    public byte[] transformBytes(byte[] data, int key) {
        int a = seed ^ key;
        Integer.bitCount(a);
        int c = 0x35063232;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte ch = data[i];
            // b is rebuilt for each byte from the running a and c.
            int b = (c >>> (seed & 31)) + (a - a) + seed + (c + a) * 577;
            if (a - b >= c) {
                c ^= Integer.rotateLeft(b, b & 31);
                a += Integer.rotateLeft(b, seed & 31);
            } else {
                // Reads as a -= (a - seed) ^ (b >>> (ch & 31)); a negative byte is sign-extended,
                // but & 31 still gives a shift of 0 to 31.
                a -= a - seed ^ b >>> (ch & 31);
            }
            int loops = 2;
            // The do-while body runs twice, with loops = 2 and then 1.
            do {
                if (Integer.rotateLeft(b, a & 31) > b) {
                    a -= (c | b) ^ (c & 0x1b4) ^ (Integer.reverse(seed) ^ a);
                } else {
                    b ^= (Integer.highestOneBit(a) ^ b) + (a ^ loops);
                }
            } while (--loops > 0);
            int x = b + (Integer.rotateLeft(b, ch & 31) + ((a + a) * 225));
            c += a - seed + (Integer.lowestOneBit(a) ^ c);
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(c, 5) + x ^ a);
        }
        return out;
    }

        /**
         * Same key contract as prefixHashedKeys, but a, b and c carry from entry to entry, so each
         * suffix depends on the keys before it in iteration order.
         */
        public Map<String, String> mixMapKeys(Map<String, String> map, String prefix) {
		int a = seed;
		int b = Integer.reverseBytes(a) ^ 0x35063148;
		int c = 0x35063148;
		Map<String, String> out = new LinkedHashMap<String, String>();
		if (map == null) {
			return out;
		}
		if (prefix == null) {
			prefix = "";
		}

		Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> entry = it.next();
			String keyPart = String.valueOf(entry.getKey());
			int hash = keyPart.hashCode();
			for (int k = 0; k < 2; k++) {
				if (c - c == 0xf) {
					a = c >> (b & 31);
				} else {
					a -= c - a ^ b * a;
				}
			}
			int[] rots = new int[2];
			int fold = b + ((Integer.reverseBytes(c) ^ a) - (Integer.bitCount(a) ^ a));
			rots[0] = (a + fold) * 375;
			rots[1] = c ^ a;
			for (int k = 0; k < 2; k++) {
				Integer.rotateLeft(a, rots[k] & 31);
			}
			b = fold + (a * hash + (fold - seed));
			// XOR binds loosest, so c = b ^ b ^ (b + hash), which equals b + hash.
			c = b ^ b ^ b + hash;
			a += (hash | b) ^ (b & 0x58);
			String hex = Integer.toHexString(Integer.rotateLeft(c, 20) ^ a ^ b);
			out.put(prefix + keyPart + hex, String.valueOf(entry.getValue()));
		}
		return out;
	}

        /**
         * Builds one mixed int per position (at most 32), then selection-sorts that new array; the
         * input array is only read.
         */
        public int[] sortInts(int[] values, boolean descending) {
		int a = seed;
		int b = Integer.reverseBytes(a) ^ 0x3506309d;
		int c = 0x3506309d;
		int n = values == null ? 0 : Math.min(values.length, 32);
		int[] res = new int[n];

		for (int i = 0; i < n; i++) {
			int v = values[i];
			for (int p = 0; p < 4; p++) {
				int t = b + ((Integer.reverseBytes(b) ^ a) + (b >>> (a & 31)));
				b = t - (a + t + (a ^ c));
			}
			a -= Integer.rotateLeft(c, a & 31) ^ (c - b);
			int m = Integer.rotateRight(b, b & 31) ^ (a >>> (a & 31));
			c = (m + m * b ^ a) + (Integer.reverse(a) ^ a);
			res[i] = Integer.rotateLeft(c, 12) + b ^ a;
		}

		// Selection sort: each pass moves the smallest (or, when descending, largest) remaining
		// value to position i; ascending [5, 1, 3] becomes [1, 5, 3], then [1, 3, 5].
		for (int i = 0; i < n; i++) {
			int best = i;
			for (int j = i + 1; j < n; j++) {
				// The strict comparison keeps the earliest of equal values as best, so ties cause
				// no extra swaps.
				if (descending ? res[j] > res[best] : res[j] < res[best]) {
					best = j;
				}
			}
			int tmp = res[i];
			res[i] = res[best];
			res[best] = tmp;
		}
		return res;
	}

        /**
         * Branch-free and loop-free: value and seed pass through a fixed chain of XOR, add,
         * multiply and rotate steps.
         */
        public int scrambleInt(int value) {
		int a = seed ^ value;
		int b = Integer.bitCount(a) ^ 0x350632cd;
		int c = a ^ (Integer.reverse(0x350632cd) ^ a) + 0x3506304d;
		int d = b ^ (seed + c ^ ((0x350632cd | b) ^ 0x208)) ^ ((0x350632cd | value) ^ 0x289);
		int m = d ^ d * d + ((0x350632cd | d) ^ 0xcd);
		int f = c - value ^ (Integer.highestOneBit(m) ^ m) ^ c;
		// Addition binds tighter, so the result is f ^ (rotateLeft(...) + m).
		return f ^ Integer.rotateLeft(0x350632cd + (f - m + (Integer.reverse(m) ^ m)), 15) + m;
	}

        /**
         * Starts from a fresh Scrambler's scrambleInt of the value, so the result depends on that
         * helper's output as well as on seed.
         */
        public int mixWithHelper(int value) {
		Scrambler helper = new Scrambler();
		int a = helper.scrambleInt(value) ^ seed;
		int b = Integer.reverseBytes(a) ^ 0x35063097;
		int c = 0x35063097 + b;
		int d = b + ((a | c) ^ (a & 0x61)) + (c - seed);
		// The loop body runs exactly once.
		for (int i = 0; i < 1; i++) {
			// Reads as (a & 0x49) ^ (a | a) ^ (a << (seed & 31)).
			a = a & 0x49 ^ (a | a) ^ a << (seed & 31);
			d ^= d << (seed & 31);
		}
		return a ^ Integer.rotateLeft(c, 17) + d;
	}

        /**
         * Like transformBytes, turns up to 32 bytes into the same number of output bytes, each
         * depending on key, seed and all earlier bytes.
         */
        public byte[] encryptBytes(byte[] data, int key) {
		int a = seed ^ key;
		int b = Integer.bitCount(a) ^ 0x3506317d;
		int c = 0x3506317d;
		int n = data == null ? 0 : Math.min(data.length, 32);
		byte[] out = new byte[n];

		for (int i = 0; i < n; i++) {
			byte ch = data[i];
			int m = a ^ a + c - (b ^ a);
			// The byte is sign-extended to int before reverseBytes, so 0x12 becomes 0x12000000
			// while -1 stays all ones.
			int s = b ^ (Integer.reverseBytes(ch) ^ m);
			int rot = s & 31;
			a = m - (Integer.rotateLeft(c, rot) + (ch + c));
			switch (((s + s) * 269) & 3) {
			case 0:
				a ^= s ^ s ^ Integer.rotateRight(a, rot);
				break;
			case 1:
				a = 0;
				break;
			default:
				s = a - c + (c >> (seed & 31));
				break;
			}
			int t = c - s + (c + seed);
			b = t - (seed ^ t);
			// Only the low 8 bits of the mixed int are kept.
			out[i] = (byte) (Integer.rotateLeft(c, 4) + b ^ a);
		}
		return out;
	}

        /**
         * Same splitting contract as splitChunks, but a cut happens only when bits 1 and 2 of cut
         * are both clear.
         */
        public List<String> tokenizeString(String text) {
		int a = seed;
		int b = Integer.reverseBytes(a) ^ 0x35063111;
		int c = 0x35063111;
		String data = text == null ? "" : text;
		int n = Math.min(data.length(), 64);
		List<String> res = new ArrayList<String>();
		StringBuilder token = new StringBuilder();

		for (int i = 0; i < n; i++) {
			char ch = data.charAt(i);
			// c ^ (c ^ seed) equals seed, so c restarts at seed for every character.
			c ^= c ^ seed;
			int t = a - a * seed;
			if ((t + b) * 317 >= c) {
				int u = c ^ Integer.rotateRight(b, c & 31) + (Integer.reverseBytes(c) ^ c);
				c = u + (Integer.rotateRight(u, u & 31) ^ b >> (seed & 31));
			} else {
				b ^= seed ^ t;
			}
			Integer.rotateRight(t, t & 31);
			Integer.highestOneBit(seed);
			for (int k = 0; k < 4; k++) {
			}
			// The character enters through its highest set bit here and by subtraction below.
			a = (Integer.highestOneBit(ch) ^ b) + (c + b) * 569;
			b = b & 0xa3 ^ (b | a) ^ a - ch;
			token.append(ch);
			int cut = Integer.rotateLeft(c, 27) + b ^ a;
			if ((cut & 6) == 0) {
				res.add(token.toString());
				token = new StringBuilder();
			}
		}
		if (token.length() > 0) {
			res.add(token.toString());
		}
		return res;
	}

        /**
         * Maps each value to one output int (at most 32); the state carries forward, so every
         * output depends on earlier values too.
         */
        public int[] scrambleInts(int[] values) {
		int a = seed;
		int b = Integer.reverse(a) ^ 0x3506318c;
		int c = 0x3506318c;
		int n = values == null ? 0 : Math.min(values.length, 32);
		int[] res = new int[n];

		for (int i = 0; i < n; i++) {
			int v = values[i];
			a = b + b + (a - a);
			int x = b - ((b + c) * 219 ^ Integer.rotateLeft(c, c & 31));
			int y = c - (a + x) * 79;
			// The value chooses the branch: if a - v is 6, s is 2.
			int s = (a - v) & 3;
			switch (s) {
			case 0:
				a = Integer.rotateRight(y, x & 31);
				break;
			case 1:
				x ^= (y >> (y & 31)) + ((v | y) ^ (y & 0x35e));
				break;
			case 2:
				y ^= y >>> (x & 31) ^ x >>> (seed & 31);
				break;
			case 3:
				// Reads as y += (y << (y & 31)) ^ (y - v).
				y += y << (y & 31) ^ y - v;
				break;
			default:
				y ^= Integer.bitCount(a);
			}
			b = x & 0x2fe ^ (x | a);
			c = y + ((seed | y) ^ (y & 0x179));
			res[i] = Integer.rotateLeft(c, 25) - b ^ a;
		}
		return res;
	}

        /**
         * Same key contract as the other map methods; a and b carry across entries, while c is
         * rebuilt from b for each entry.
         */
        public Map<String, String> hashEntryKeys(Map<String, String> map, String prefix) {
		int a = seed;
		int b = Integer.reverseBytes(a) ^ 0x3506333d;
		Map<String, String> out = new LinkedHashMap<String, String>();
		if (map == null) {
			return out;
		}
		if (prefix == null) {
			prefix = "";
		}

		Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
		while (it.hasNext()) {
			int[] parts = new int[3];
			Map.Entry<String, String> entry = it.next();
			String keyPart = String.valueOf(entry.getKey());
			int hash = keyPart.hashCode();
			int c = b - (b << (a & 31));
			a = (a & 0x20e ^ (a | hash)) + ((seed | 0x3506333d) ^ 0x1d);
			int rot = a & 31;
			// Reads as c ^ ((0x3506333d >> rot) ^ ((0x3506333d + hash) * 893)).
			int fold = c ^ (0x3506333d >> rot ^ (0x3506333d + hash) * 893);
			parts[0] = (a + fold) * 797;
			parts[1] = (a | 0x3506333d) ^ (a & 0x73);
			parts[2] = Integer.rotateRight(fold, rot);
			for (int i = 0; i < 3; i++) {
				fold -= (Integer.highestOneBit(0x3506333d) ^ fold) + (parts[i] + 0x3506333d);
			}
			int m = (fold + seed) * 795;
			b = m + (((hash | 0x3506333d) ^ 0x3c) - ((a | m) ^ (a & 0x207)));
			String hex = Integer.toHexString(Integer.rotateLeft(0x3506333d, 1) - b ^ a);
			out.put(prefix + keyPart + hex, String.valueOf(entry.getValue()));
		}
		return out;
	}

        /**
         * Maps each value to one output int; a and b carry forward, so later outputs depend on
         * earlier values.
         */
        public int[] transformInts(int[] values) {
		int a = seed;
		int b = 0x35063342 ^ Integer.bitCount(a);
		int n = values == null ? 0 : Math.min(values.length, 32);
		int[] res = new int[n];

		for (int i = 0; i < n; i++) {
			int v = values[i];
			for (int j = 0; j < 4; j++) {
				if (a << (j & 31) >= j) {
					Integer.rotateLeft(a, seed & 31);
				}
			}
			int c = (a ^ b) + (b + seed) * 511;
			b = a * a;
			// The value enters by multiplication, so v = 0 leaves a equal to b.
			a = v * c + b;
			res[i] = Integer.rotateLeft(c, 4) ^ a ^ b;
		}
		return res;
	}

        /**
         * res[i] is the XOR of the packed 64-bit values of elements 0 through i, so res[0] is the
         * first element's own value and res[i] ^ res[i - 1] recovers element i's value.
         */
        public long[] cumulativeHashes(int[] values) {
		int b = Integer.bitCount(seed) ^ 0x350631a6;
		int c = 0x350631a6;
		int n = values == null ? 0 : Math.min(values.length, 32);
		long[] res = new long[n];

		long rolling = 0L;
		for (int i = 0; i < n; i++) {
			int v = values[i];
			int x = (Integer.reverseBytes(c) ^ b) + (seed + b);
			int y = b - c;
			for (int j = 0; j < 3; j++) {
				int t = (c | v) ^ (c & 0x152);
				x = t + ((seed | t) ^ (t & 0xd7));
			}
			// Rotating c by its own low five bits makes the rotate distance depend on the data.
			c = Integer.rotateRight(c, c & 31);
			b = y + (Integer.reverseBytes(v) ^ y);
			rolling ^= (((long) (Integer.rotateLeft(c, 11) + b ^ x) << 32) ^ (c & 0xffffffffL));
			res[i] = rolling;
		}
		return res;
	}

        /**
         * left and right are first combined as right ^ left, but left is used again in cases 0 and
         * 2, so swapping the arguments can change the result.
         */
        public int mixPair(int left, int right) {
		int a = (right ^ left) ^ seed;
		int b = a + (Integer.reverseBytes(a) ^ 0x35063331) * a;
		int c = (b << (seed & 31)) ^ 0x35063000;
		int d = 0x35063331 + ((b >> (seed & 31)) + (b ^ 0x35063331));
		// Rotating by 0 leaves c unchanged, so this tests c > 3.
		if (Integer.rotateRight(c, 0) > 3) {
			d ^= seed * c + (d + c) * 227;
		} else {
			c += Integer.bitCount(0) ^ c ^ (d ^ d);
		}
		// The low two bits of seed * c pick one of the four cases.
		int sw = (seed * c) & 3;
		switch (sw) {
		case 0:
			d += (left ^ b) + c * d;
			break;
		case 1:
			d = c * b - Integer.rotateLeft(c, c & 31);
			break;
		case 2:
			b -= ((left | b) ^ (b & 0x98)) ^ (Integer.reverseBytes(c) ^ b);
			break;
		case 3:
			c = (b + d) * 201;
			break;
		default:
			b += c * d + (b * d);
			break;
		}

		int y = Integer.rotateLeft(d, 5) + c;
		return b ^ y;
	}

        /**
         * a and c carry across entries, so each suffix depends on the keys before it.
         */
        public Map<String, String> hashKeysSimple(Map<String, String> map, String prefix) {
		int a = seed;
		int b = Integer.reverseBytes(a) ^ 0x3506300f;
		int c = 0x3506300f;
		Map<String, String> out = new LinkedHashMap<String, String>();
		if (map == null) {
			return out;
		}
		if (prefix == null) {
			prefix = "";
		}

		Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> entry = it.next();
			String keyPart = String.valueOf(entry.getKey());
			int hash = keyPart.hashCode();
			// Shift binds looser than addition: a = (a + c * c + (b - b)) << 1; with a = 1 and c =
			// 2 this gives 10.
			a = a + c * c + (b - b) << 1;
			c = c - ((seed | c) ^ (c & 0x48)) - (a - hash);
			String hex = Integer.toHexString(Integer.rotateLeft(c, 18) + b ^ a);
			out.put(prefix + keyPart + hex, String.valueOf(entry.getValue()));
		}
		return out;
	}

        /**
         * sum subtracts each packed 64-bit value and wraps on overflow; res[i] holds the running
         * total after element i.
         */
        public long[] accumulateLongs(int[] values) {
		int a = seed;
		int b = Integer.bitCount(a) ^ 0x350632e6;
		int c = 0x350632e6;
		int n = values == null ? 0 : Math.min(values.length, 32);
		long[] res = new long[n];

		long sum = 0L;
		for (int i = 0; i < n; i++) {
			int v = values[i];
			int[] shifts = new int[3];
			int x = a + ((a + a) * 545 - ((seed | b) ^ (b & 0x166)));
			shifts[0] = x + b;
			shifts[1] = c >>> (x & 31);
			shifts[2] = (c + c) * 593;
			for (int j = 0; j < 3; j++) {
				// Each shift distance is masked to 0..31 from the values stored above.
				c ^= x >>> (shifts[j] & 31);
			}
			a = x ^ (c - x ^ c - seed);
			b += (a << (b & 31)) + (b << (v & 31));
			sum -= (((long) (Integer.rotateLeft(c, 25) - b ^ a) << 32) ^ (c & 0xffffffffL));
			res[i] = sum;
		}
		return res;
	}

        /**
         * Reads the first 32 elements last to first; for a 40-element array it visits indices 31
         * down to 0.
         */
        public long digestLongs(long[] values) {
		int a = seed;
		int b = Integer.reverse(a) ^ 0x35063344;
		int c = 0x35063344;
		int n = values == null ? 0 : Math.min(values.length, 32);

		for (int i = 0; i < n; i++) {
			long val = values[n - 1 - i];
			// Folds the long into an int by XORing its halves; 0x0000000100000002L becomes 1 ^ 2 =
			// 3.
			int v = (int) (val ^ (val >>> 32));
			int x = c - (a - c) - (a * v);
			if (b * x != 13) {
				b = (x + v) * 465;
				x ^= a + v;
			} else {
				a = a * b + (b >>> (v & 31));
			}
			c = (x ^ a) + (a + v) * 397 + x;
			int t = 4;
			// The do-while runs with t = 4, 3, 2, 1, four rounds in all.
			do {
				b -= (b << (a & 31)) - (a >> (v & 31));
				a = (a + t) * 923;
			} while (--t > 0);
		}
		long out = ((long) (Integer.rotateLeft(c, 14) ^ a ^ b) << 32);
		return out ^ (c & 0xffffffffL);
	}

        /**
         * Same key contract as the other map methods, with a, b and c carried from one entry to
         * the next.
         */
        public Map<String, String> hashKeysRotated(Map<String, String> map, String prefix) {
		int a = seed;
		int b = Integer.bitCount(a) ^ 0x35063176;
		int c = 0x35063176;
		Map<String, String> out = new LinkedHashMap<String, String>();
		if (map == null) {
			return out;
		}
		if (prefix == null) {
			prefix = "";
		}

		Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> entry = it.next();
			String keyPart = String.valueOf(entry.getKey());
			int hash = keyPart.hashCode();
			b += Integer.rotateRight(c, b & 31) - (b + c);
			if ((c - hash) > a) {
				int t = b - ((seed + b) * 373 ^ b >>> (b & 31));
				b = t - (c * t + (c << (t & 31)));
			} else {
				c ^= (c + c) * 549;
			}
			c -= b - b;
			int p = a + (c << (b & 31));
			// Three rounds, i = 2, 1, 0; the shift distance comes from p, fixed before the loop.
			for (int i = 2; i >= 0; i--) {
				c ^= c * b - (Integer.highestOneBit(c) ^ b);
				b -= b - i ^ b >>> (p & 31);
			}
			int sum = b + c;
			// Equals sum * 898 in wrapping int arithmetic.
			a = sum * 721 + sum * 177;
			String hex = Integer.toHexString(Integer.rotateLeft(c, 20) - b ^ a);
			out.put(prefix + keyPart + hex, String.valueOf(entry.getValue()));
		}
		return out;
	}

        /**
         * a stays at seed, but b carries across entries, so each suffix depends on earlier keys.
         */
        public Map<String, String> hashKeysFolded(Map<String, String> map, String prefix) {
		int a = seed;
		int b = Integer.bitCount(a) ^ 0x35063299;
		Map<String, String> out = new LinkedHashMap<String, String>();
		if (map == null) {
			return out;
		}
		if (prefix == null) {
			prefix = "";
		}

		Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> entry = it.next();
			String keyPart = String.valueOf(entry.getKey());
			int hash = keyPart.hashCode();
			int diff = a - hash;
			// Two rounds, k = 2 and then 1.
			for (int k = 2; k > 0; k--) {
				b += b + k + (b ^ diff);
			}
			int c = diff + (a >> (b & 31) ^ diff * hash);
			int sum = c + hash;
			// sum * 43 - sum is sum * 42, scaled by a.
			b = sum + (sum * 43 - sum) * a;
			int f = ((hash | c) ^ (c & 0x35d)) - a * b;
			String folded = Integer.toHexString(Integer.rotateLeft(f, 29) - b ^ a);
			out.put(prefix + keyPart + folded, String.valueOf(entry.getValue()));
		}
		return out;
	}

        /**
         * sum adds each packed 64-bit value and wraps on overflow, so res[i] - res[i - 1] gives
         * element i's contribution modulo 2^64.
         */
        public long[] prefixSumLongs(int[] values) {
		int a = seed;
		int b = Integer.reverse(a) ^ 0x35063026;
		int c = 0x35063026;
		int n = values == null ? 0 : Math.min(values.length, 32);
		long[] res = new long[n];

		long sum = 0L;
		for (int i = 0; i < n; i++) {
			int v = values[i];
			switch (Integer.rotateLeft(b, b & 31) & 3) {
			case 0:
				a ^= c - seed;
				break;
			case 1:
				c += (Integer.highestOneBit(a) ^ c) - (b + a) * 133;
				break;
			case 2:
				a ^= (a + b) * 837 ^ (a ^ v);
				break;
			default:
				b = (Integer.lowestOneBit(c) ^ a) + (a - v);
				break;
			}

			if (c + v != a) {
				c += seed ^ b;
				a = a ^ Integer.highestOneBit(a) ^ (b + c) * 571;
			} else {
				c += (b + c) * 241;
			}
			int t = b - (a * b - (b >>> (v & 31)));
			a += c ^ a;
			b = t - v ^ c >> (seed & 31);
			sum += (((long) (Integer.rotateLeft(c, 22) + b ^ a) << 32) ^ (c & 0xffffffffL));
			res[i] = sum;
		}
		return res;
	}

        /**
         * Adds each packed value into rolling, so res holds wrapping prefix sums, as in
         * prefixSumLongs.
         */
        public long[] runningHashes(int[] values) {
		int a = seed;
		int b = Integer.reverse(a) ^ 0x350630e9;
		int c = 0x350630e9;
		int n = values == null ? 0 : Math.min(values.length, 32);
		long[] res = new long[n];

		long rolling = 0L;
		for (int i = 0; i < n; i++) {
			int v = values[i];
			int x = b + a;
			// x + x is compared in wrapping arithmetic.
			if (x + x == a) {
				b = x ^ Integer.reverse(a);
			} else {
				b = x - c * a;
			}
			c = Integer.reverse(b) ^ a;
			a ^= b - seed;
			rolling += (((long) (Integer.rotateLeft(c, 17) ^ a ^ b) << 32) ^ (c & 0xffffffffL));
			res[i] = rolling;
		}
		return res;
	}

        /**
         * Reads the first 32 elements last to first, folding each long into an int as digestLongs
         * does.
         */
        public long digestLongsReversed(long[] values) {
		int a = seed;
		int b = Integer.reverse(a) ^ 0x35063180;
		int c = 0x35063180;
		int n = values == null ? 0 : Math.min(values.length, 32);

		for (int i = 0; i < n; i++) {
			long val = values[n - 1 - i];
			int v = (int) (val ^ (val >>> 32));
			int x = a + (c & 0x169 ^ (c | v));
			int rot = Integer.rotateLeft(x, b & 31);
			b += Integer.reverseBytes(v) ^ b;
			a = b + rot - (x - v);
			// The low two bits of rot, after rotating it by its own low five bits, pick the
			// branch.
			int s = Integer.rotateRight(rot, rot & 31) & 3;
			switch (s) {
			case 0:
				b = ((b + a) * 963 ^ seed * a) ^ b;
				break;
			case 1:
				b -= b - seed - (seed + rot);
				break;
			case 2:
				a -= (Integer.highestOneBit(b) ^ b) + (a - v);
				break;
			default:
				b = b << (v & 31) ^ b;
				break;
			}
			c = rot - (rot ^ a);
		}
		long out = ((long) (Integer.rotateLeft(c, 18) - b ^ a) << 32);
		return out ^ (c & 0xffffffffL);
	}

        /**
         * Scales each double by a factor from the mixed state; the mixing sees only the low 32
         * bits of the double's bit pattern.
         */
        public double[] scaleDoubles(double[] values) {
		int a = seed;
		int b = Integer.bitCount(a) ^ 0x35063155;
		int c = 0x35063155;
		int n = values == null ? 0 : Math.min(values.length, 32);
		double[] res = new double[n];

		for (int i = 0; i < n; i++) {
			int v = (int) Double.doubleToLongBits(values[i]);
			int x = b ^ (v + c) * 761;
			b = x + (((a | a) ^ (a & 0x265)) + (x >>> (seed & 31)));
			c ^= b ^ b ^ a << (a & 31);
			a += Integer.rotateLeft(a, b & 31) - ((b | b) ^ (b & 0x35e));
			for (int k = 0; k < 3; k++) {
				if (c >>> (c & 31) > a) {
					b += b >>> (b & 31);
				} else {
					b -= (b >>> (a & 31)) - b * c;
				}
			}
			int boost = (Integer.rotateLeft(c, 2) - b ^ a) & 127;
			// boost lies in 0..127, so the value is multiplied by 1 to 128 and divided by |b| + 1,
			// which is never below 1; value 2.0 with boost 3 and b = -1 gives 2.0 * 4 / 2 = 4.0.
			// Casting b to double before Math.abs keeps Integer.MIN_VALUE positive.
			res[i] = (values[i] * (boost + 1.0)) / (Math.abs((double) b) + 1.0);
		}
		return res;
	}

        /**
         * Folds up to 32 longs in forward order into a and b, then packs them with a fixed
         * constant.
         */
        public long foldLongs(long[] values) {
		int a = seed;
		int b = Integer.reverseBytes(a) ^ 0x35063033;
		int n = values == null ? 0 : Math.min(values.length, 32);

		for (int i = 0; i < n; i++) {
			int[] parts = new int[3];
			long val = values[i];
			parts[0] = b << (seed & 31);
			parts[1] = (int) (val ^ (val >>> 32)) + a;
			parts[2] = (a + 0x35063033) * 961;
			for (int j = 0; j < 3; j++) {
				b -= parts[j] ^ 0x35063033 ^ (Integer.reverse(a) ^ a);
			}
			int c = a - (b << (seed & 31));
			int d = b ^ ((c | c) ^ (c & 0x85)) + (0x35063033 + c);
			b = d + (c + d) - (0x35063033 - seed + (0x35063033 - seed));
			a = c - (Integer.reverseBytes(b) ^ 0x35063033);
		}
		long out = ((long) (Integer.rotateLeft(0x35063033, 24) + b ^ a) << 32);
		// The low 32 bits come from the fixed constant, so only the upper half varies with values
		// and seed.
		return out ^ (0x35063033 & 0xffffffffL);
	}

        /**
         * A fixed chain of steps, with rotate distances taken from the input's low five bits;
         * value 37 rotates by 5.
         */
        public int hashInt(int value) {
		int a = seed ^ value;
		int b = Integer.bitCount(a) ^ 0x35063227;
		int c = (0x35063227 | a) ^ 0x220;
		b ^= c - a ^ b - seed;
		a += c;
		int rot = value & 31;
		int d = c + (value + a ^ Integer.rotateLeft(c, rot));
		int e = b - Integer.rotateLeft(d, rot);
		return Integer.rotateLeft(d, 30) ^ a ^ e;
	}

        /**
         * Produces min(64, max(0, limit)) longs: a negative limit gives an empty list and 100
         * gives 64 entries.
         */
        public List<Long> generateSequence(int limit) {
		int a = seed ^ limit;
		int b = 0x35063238;
		int c = Integer.bitCount(a) ^ 0x35063238;
		List<Long> res = new ArrayList<Long>();

		int n = Math.min(64, Math.max(0, limit));

		for (int i = 0; i < n; i++) {
			// The loop index enters the branch choice, so each step can take a different update.
			int v = (((b | i) ^ (b & 0x36b)) & 3);
			switch (v) {
			case 0:
				c = (a + a) * 845;
				break;
			case 1:
				c -= b ^ i ^ a - a;
				break;
			default:
				a += c * c + (b - seed);
				break;
			}
			int rb = c & 31;
			a = a + Integer.rotateLeft(c, rb);
			c = c + Integer.rotateLeft(b, rb) - seed * b;
			// b = b + b * b in wrapping arithmetic, updated before it is packed.
			b = b + b * b;
			long out = (((long) (Integer.rotateLeft(b, 9) ^ a ^ c) << 32) ^ (b & 0xffffffffL));
			res.add(out);
		}
		return res;
	}

        /**
         * Unlike groupByBucketMod3, uses a TreeMap, so buckets iterate in ascending key order 0..4
         * whatever order they were first filled in; stored values are v ^ b.
         */
        public Map<Integer, List<Integer>> groupByModFive(int[] values) {
		int b = Integer.reverse(seed) ^ 0x35063101;
		int c = 0x35063101;
		int n = values == null ? 0 : Math.min(values.length, 32);
		Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();

		for (int i = 0; i < n; i++) {
			int v = values[i];
			int x = c >> (b & 31) ^ (b ^ c);
			int y = x & 0x1b3 ^ (x | x);
			int z = c + y;
			switch (z * 233 & 3) {
			case 0:
				c += (b | b) ^ (b & 0x1d5);
				break;
			case 1:
				y += (Integer.reverseBytes(c) ^ b) - z;
				break;
			default:
				b += seed ^ c;
				break;
			}

			// Reads as (y ^ (rotateLeft(c, 8) - b)) & 0x7fffffff; the cleared sign bit keeps the
			// key in 0..4.
			int bucket = (y ^ Integer.rotateLeft(c, 8) - b) & 0x7fffffff;
			int key = bucket % 5;

			List<Integer> list = buckets.get(key);
			if (list == null) {
				list = new ArrayList<Integer>();
				buckets.put(key, list);
			}
			list.add(v ^ b);
		}
		return buckets;
	}

        /**
         * res[i] is the XOR of the packed values of elements 0 through i, as in cumulativeHashes.
         */
        public long[] accumulateHashes(int[] values) {
		int a = seed;
		int b = Integer.reverse(a) ^ 0x35063041;
		int c = 0x35063041;
		int n = values == null ? 0 : Math.min(values.length, 32);
		long[] res = new long[n];

		long rolling = 0L;
		for (int i = 0; i < n; i++) {
			int v = values[i];
			// Two rounds, the second reading the a produced by the first.
			for (int j = 0; j < 2; j++) {
				a = (b + c) * 599 ^ (b >>> (v & 31)) + (a + c) * 37;
			}
			int[] parts = new int[3];
			int x = c ^ (c + b) * 743 + (Integer.bitCount(v) ^ a);
			int y = x - (x + a) * 51;
			parts[0] = b * a;
			parts[1] = y ^ seed;
			parts[2] = a >>> (seed & 31);
			for (int k = 0; k < 3; k++) {
				y -= Integer.reverseBytes(parts[k]) ^ b;
			}
			b = seed + y;
			a += v;
			c = y + ((v + y) * 985 - (b + y));
			rolling ^= (((long) (Integer.rotateLeft(c, 17) - b ^ a) << 32) ^ (c & 0xffffffffL));
			res[i] = rolling;
		}
		return res;
	}

        /**
         * seedOffset is XORed into the starting state, so one text gives different hashes under
         * different offsets; null text hashes like "" and only the first 64 characters count.
         */
        public int hashString(String text, int seedOffset) {
		int a = seed ^ seedOffset;
		int b = Integer.reverse(a) ^ 0x350631c4;
		int c = 0x350631c4;
		String data = text == null ? "" : text;
		int n = Math.min(data.length(), 64);

		for (int i = 0; i < n; i++) {
			char ch = data.charAt(i);
			a += Integer.rotateLeft(b, seed & 31);
			int d = c + (b + seed + (seed + a));
			int k = 0;
			while (k < 3) {
				if (seed * a < k) {
					d -= b >> (ch & 31);
				} else {
					a -= d * a + (b + d) * 767;
				}
				k++;
			}
			k = 3;
			// Three rounds, k = 3, 2, 1, each scaling a by the character code.
			do {
				a -= a * ch + (d - d);
				b -= b ^ k ^ (d + k);
			} while (--k > 0);
			int mix = d + (seed * b);
			c = (a * mix) ^ (ch + a) ^ mix;
		}
		// Reads as (rotateLeft(c, 20) - b) ^ a.
		return Integer.rotateLeft(c, 20) - b ^ a;
	}
}
